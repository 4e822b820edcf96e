/*
 * Stand-in for the app's backend: a small HTTP server on 127.0.0.1 (free port) that answers every path
 * NetworkExecutor.parseUrl appends to WebInterfaceConfig.BASE_URL (POST, JSON body in UTF-8; reply HTTP 200 with a
 * JSON object whose "ret" is "200" or "500" and whose "desc" tells why). It keeps users, verification codes, houses
 * with their photos, favourites, reminders, messages and the 房客帮 requests in memory and answers from that state.
 * Uploaded base64 photos are served back by GET under <baseUrl>upload/. A "sent" SMS code is logged and can be read
 * with sentCode(phone). Seed: users 13800138000 (tenant 小王), 13900139000 (landlord 李先生), 13700137000 (landlord
 * 陈女士), all with password "123456"; twelve houses around Shenzhen; one conversation on the first house.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FangkeServer implements HttpHandler {
	private static final String CONTEXT = "/fangke/";
	private static final double NEARBY_KM = 50;
	/** Display names of the profession codes A..T (the app sends the code and shows the name). */
	private static final String[] PROFESSIONS = {"农、林、牧、渔业", "采矿业", "制造业", "电力、热力、燃气及水生产和供应业", "建筑业",
			"批发和零售业", "交通运输、仓储和邮政业", "住宿和餐饮业", "信息传输、软件和信息技术服务业", "金融业", "房地产业", "租赁和商务服务业",
			"科学研究和技术服务业", "水利、环境和公共设施管理业", "居民服务、修理和其他服务业", "教育", "卫生和社会工作", "文化、体育和娱乐业",
			"公共管理、社会保障和社会组织", "国际组织"};
	/** Districts of city 440300: code, name, streets. */
	private static final String[] DISTRICTS = {"440304 福田区 园岭,南园,福田,沙头,梅林,华富,香蜜湖,莲花,华强北,福保",
			"440303 罗湖区 桂园,黄贝,东门,翠竹,南湖,笋岗,东湖,莲塘,东晓,清水河", "440305 南山区 南头,南山,沙河,蛇口,招商,粤海,桃源,西丽",
			"440306 宝安区 新安,西乡,航城,福永,福海,沙井,新桥,松岗,燕罗,石岩", "440307 龙岗区 平湖,布吉,吉华,坂田,南湾,横岗,园山,龙城,龙岗,宝龙,坪地",
			"440308 盐田区 梅沙,盐田,沙头角,海山", "440309 龙华区 观湖,民治,龙华,大浪,福城,观澜", "440310 坪山区 坪山,马峦,碧岭,石井,坑梓,龙田",
			"440311 光明区 光明,公明,新湖,凤凰,玉塘,马田", "440312 大鹏新区 葵涌,大鹏,南澳"};
	/** Home groups "1".."9" (op 4 tiles, op 22 lists); inGroup holds their rules. */
	private static final String[] GROUPS = {"整租好房", "合租好房", "1500元以下", "1500-3000元", "3000元以上", "近地铁", "南山区", "福田区", "最新发布"};
	private static final String[] CATEGORIES = {"押一付一", "押一付三", "押二付一", "半年付", "年付", "面议"};
	/** Trucks: id, name, description, start price, km included, size 1..3, price per further km. */
	private static final String[] TRUCKS = {"1|小面包车|载重0.8吨，长1.8米×宽1.2米|40|5|1|4", "2|中型货车|载重1.5吨，长2.7米×宽1.5米|80|5|2|5",
			"3|大型货车|载重3吨，长4.2米×宽1.8米|150|10|3|8"};
	private static final String[] LABELS = {"爱干净", "不吸烟", "作息规律", "程序员", "爱养宠物", "安静", "爱运动", "会做饭", "夜猫子", "早起族", "爱旅行", "喜欢音乐"};
	private static final String[] HOUSE_DESCS = {"房子坐北朝南", "光线通透", "四季阳光", "有露台", "低层楼梯公寓", "高层电梯公寓", "周边安静", "小区游泳池",
			"附近有运动场馆", "小区停车场", "无障碍措施", "周边商业发达", "近CBD", "近地铁站", "步行5分钟至公交车站"};
	/** Seed houses: owner|rentType|title|room,hall,toilet,bed,personNum|size|rent|category|area|street|lat|lng|facilities|descs|times */
	private static final String[] SEED_HOUSES = {
			"13900139000|1|福田中心区精装两房|2,1,1,0,0|78|5800|2|福田区|莲花街道|22.5458|114.0596|沙发/电视/床/空调/洗衣机/冰箱/热水器|近地铁站/高层电梯公寓/近CBD|9:00 - 12:00,14:00 - 18:00",
			"13900139000|2|车公庙地铁口合租单间|3,1,1,1,1|18|1800|1|福田区|香蜜湖街道|22.5380|114.0230|床/空调/网络/衣柜|近地铁站/周边商业发达|19:00 - 22:00",
			"13700137000|1|华强北一房一厅|1,1,1,0,0|45|3200|2|福田区|华强北街道|22.5470|114.0850|沙发/床/空调/网络/热水器|周边商业发达/近地铁站|9:00 - 18:00",
			"13900139000|1|科技园南区三房|3,2,2,0,0|110|8500|3|南山区|粤海街道|22.5400|113.9530|沙发/电视/床/空调/洗衣机/家具/冰箱/门禁|高层电梯公寓/小区游泳池/小区停车场|10:00 - 20:00",
			"13700137000|2|蛇口海景合租主卧|3,1,2,1,2|25|2600|1|南山区|蛇口街道|22.4850|113.9150|床/空调/洗衣机/网络|有露台/四季阳光|9:00 - 12:00",
			"13700137000|1|南山后海一房|1,1,1,0,0|50|4500|2|南山区|南山街道|22.5170|113.9380|沙发/电视/床/空调/厨卫|近地铁站/光线通透|14:00 - 18:00",
			"13900139000|2|东门老街单间|2,1,1,1,1|12|1200|1|罗湖区|东门街道|22.5480|114.1200|床/网络|周边商业发达|9:00 - 21:00",
			"13700137000|1|罗湖口岸两房|2,1,1,0,0|65|3800|2|罗湖区|南湖街道|22.5330|114.1170|沙发/电视/床/空调/冰箱|步行5分钟至公交车站/低层楼梯公寓|9:00 - 12:00,19:00 - 21:00",
			"13900139000|2|宝安中心区合租次卧|3,1,1,1,1|15|1400|1|宝安区|新安街道|22.5550|113.8830|床/空调/衣柜|周边安静|18:00 - 21:00",
			"13700137000|1|民治地铁站两房|2,1,1,0,0|70|3500|4|龙华区|民治街道|22.6190|114.0420|沙发/床/空调/洗衣机/热水器|近地铁站/小区停车场|9:00 - 18:00",
			"13900139000|2|坂田合租大单间|4,1,2,1,1|16|1300|1|龙岗区|坂田街道|22.6310|114.0630|床/空调/网络/保安|周边安静/步行5分钟至公交车站|19:00 - 22:00",
			"13700137000|1|梅林关精致一房|1,0,1,0,0|35|2200|2|福田区|梅林街道|22.5700|114.0500|床/空调/热水器/物业|光线通透/近地铁站|10:00 - 17:00"};

	private static class User {
		String phone, password, token, email = "", nickname = "", avatar = "", profession = "", gender = "", birthday = "", term = "", createtime;
		List<String> labels = new ArrayList<String>();
	}

	private static class House {
		String id, owner, title = "", city = "", area = "", street = "", block = "";
		int rentType, room, hall, toilet, bed, personNum, size, rent, category, onOff;
		double lat, lng;
		List<String> photos = new ArrayList<String>(), facilities = new ArrayList<String>(), descs = new ArrayList<String>(), times = new ArrayList<String>();
	}

	private static class Note {
		String author, text, time;
		boolean read;
	}

	/** Messages between a house's owner and one tenant (buyer). */
	private static class Conv {
		String houseId, buyer;
		int dealStatus, isShow = 1, last;
		List<Note> notes = new ArrayList<Note>();
	}

	private HttpServer server;
	private ExecutorService executor;
	private String baseUrl;
	private int seq = 10000;
	private final Random random = new Random();
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, House> houses = new LinkedHashMap<String, House>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, LinkedHashSet<String>> favourites = new HashMap<String, LinkedHashSet<String>>();
	private final Map<String, LinkedHashSet<String>> reminders = new HashMap<String, LinkedHashSet<String>>();
	private final Map<String, Conv> convs = new LinkedHashMap<String, Conv>();
	private final List<JSONObject> lightningRents = new ArrayList<JSONObject>(), appointments = new ArrayList<JSONObject>(),
			movings = new ArrayList<JSONObject>(), advices = new ArrayList<JSONObject>();

	/** Starts a seeded server on 127.0.0.1 with a free port. */
	public static FangkeServer start() {
		try {
			FangkeServer s = new FangkeServer();
			s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			s.baseUrl = "http://127.0.0.1:" + s.server.getAddress().getPort() + CONTEXT;
			s.seed();
			s.server.createContext(CONTEXT, s);
			s.executor = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "FangkeServer");
				t.setDaemon(true);
				return t;
			});
			s.server.setExecutor(s.executor);
			s.server.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** What WebInterfaceConfig.BASE_URL is set to, e.g. http://127.0.0.1:PORT/fangke/ */
	public String baseUrl() {
		return baseUrl;
	}

	/** The last verification code user/sendValidCode "sent" to that phone, or null. */
	public synchronized String sentCode(String phone) {
		return codes.get(phone);
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(CONTEXT.length());
		byte[] body = ex.getRequestBody().readAllBytes();
		byte[] out;
		int status = 200;
		String type = "application/json; charset=UTF-8";
		synchronized (this) {
			if (path.startsWith("upload/")) {
				out = files.get(path.substring(7));
				type = out != null && out.length > 1 && (out[0] & 0xff) == 0xff ? "image/jpeg" : "image/png";
				if (out == null) {
					status = 404;
					out = new byte[0];
				}
			} else {
				String text = new String(body, StandardCharsets.UTF_8).trim();
				JSONObject reply;
				try {
					reply = route(path, text.startsWith("{") ? new JSONObject(text) : new JSONObject());
				} catch (Exception e) {
					e.printStackTrace();
					reply = fail("服务器错误：" + e);
				}
				if (reply == null) {
					status = 404;
					out = new byte[0];
				} else {
					if (!"200".equals(reply.optString("ret"))) {
						System.out.println("FangkeServer: " + path + " -> " + reply.optString("desc"));
					}
					out = reply.toString().getBytes(StandardCharsets.UTF_8);
				}
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private JSONObject route(String path, JSONObject r) throws Exception {
		switch (path) {
		case "user/loginUser": return login(r);
		case "user/registerUserByEmail": return register(r);
		case "user/sendValidCode": return sendCode(r);
		case "user/resetPassword": return resetPassword(r);
		case "user/editUserInfo": return editUser(r, false);
		case "user/saveUser": return editUser(r, true);
		case "user/getUserInfo": return userInfo(r);
		case "user/randomUserLabels": return randomLabels();
		case "user/deleteUserLabels": return deleteLabel(r);
		case "house/getPrefferenceHouses": return groups(r);
		case "house/getHousesByGroup": return groupHouses(r);
		case "house/getStoredHouses": return auth(r, "phoneNum") == null ? fail("请重新登录") : ok().put("list", items(page(marked(favourites, r.optString("phoneNum")), r), r.optString("phoneNum")));
		case "house/getHousesNearBy": return nearby(r);
		case "house/getLandlord": return landlordHouses(r);
		case "house/getHouseDetails": return detail(r);
		case "house/getCityList": return ok().put("areas", districts(r.optString("cityCode"), false));
		case "house/getStreets": return ok().put("list", districts(r.optString("cityCode"), true));
		case "house/getCityAllInformation": return ok().put("list", new JSONArray().put(new JSONObject().put("cityCode", "440300")
				.put("cityName", "深圳市").put("areas", districts("440300", true))));
		case "house/getHouseByCondition": return search(r);
		case "house/publishHouse": return saveHouse(r, false);
		case "house/editHouse": return saveHouse(r, true);
		case "house/removeHouseById": return removeHouse(r);
		case "house/updateOnOffFlag": return onOff(r);
		case "house/moreCommonHouses": return similarHouses(r);
		case "house/storeHouseInformation": return favourite(r);
		case "house/remindLandlord": return remind(r);
		case "house/contactLandlord": return ok().put("list", items(marked(reminders, r.optString("userPhoneNum")), null));
		case "house/getLeaveMsgByHouse": return messages(r);
		case "house/pubishMessage": return leaveMessage(r);
		case "house/getReceiveMsgsList": return inbox(r);
		case "house/clearNonReadMsgByCustom": return clearUnread(r);
		case "house/changeLandlordPhoneStatus": return phoneStatus(r);
		case "house/changeTransactionStatus": return dealStatus(r);
		case "house/getHouseDesc": return ok().put("list", new JSONArray(List.of(HOUSE_DESCS)));
		case "house/generateRentCategory": return categories();
		case "house/getVehicles": return trucks();
		case "house/getServicePhoneNum":
		case "house/getPhoneFromCustom": return ok().put("houseAgent", "4008001001").put("takePhoto", "4008001002")
				.put("findHouse", "4008001003").put("moveHouse", "4008001004").put("contactLandlord", "4008001005");
		case "house/quickFindHouse": return request(lightningRents, r);
		case "house/quickRentHouse": return request(appointments, r);
		case "house/quickMoveHouse": return moving(r);
		case "config/addSuggestion": return r.optString("advice").trim().isEmpty() ? fail("请输入您的建议") : request(advices, r);
		case "house/test": return ok();
		}
		return null;
	}

	// ---- users

	private JSONObject login(JSONObject r) throws JSONException {
		User u = findUser(r.optString("phoneNum"));
		if (u == null) return fail("用户不存在");
		if (!u.password.equalsIgnoreCase(r.optString("password"))) return fail("手机号或密码错误");
		if (u.token == null) u.token = UUID.randomUUID().toString().replace("-", "");
		return user(ok("登录成功"), u, true);
	}

	private JSONObject register(JSONObject r) throws JSONException {
		String phone = r.optString("phoneNum");
		if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
		if (users.containsKey(phone)) return fail("该手机号已注册");
		if (codes.get(phone) == null || !codes.get(phone).equals(r.optString("validCode"))) return fail("验证码错误");
		if (r.optString("password").isEmpty()) return fail("请输入密码");
		addUser(phone, r.optString("password"), "");
		return ok("注册成功");
	}

	private JSONObject sendCode(JSONObject r) throws JSONException {
		String phone = r.optString("phoneNum");
		if (!phone.matches("1\\d{10}")) return fail("手机号码格式不正确").put("statusCode", "160042").put("statusMsg", "手机号码格式不正确");
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("FangkeServer: 验证码 " + code + " 已发送到 " + phone);
		return ok("发送成功").put("statusCode", "000000").put("statusMsg", "发送成功");
	}

	private JSONObject resetPassword(JSONObject r) throws JSONException {
		User u = users.get(r.optString("phoneNum"));
		if (u == null) return fail("用户不存在");
		if (!r.optString("validCode").equals(codes.get(u.phone))) return fail("验证码错误");
		if (r.optString("password").isEmpty()) return fail("请输入新密码");
		u.password = r.optString("password");
		return ok("密码已重置");
	}

	/**
	 * user/editUserInfo, and user/saveUser (registration's profile step) when saving; saveUser with a validCode binds
	 * the token's user (and its houses) to the phoneNum the code was sent to.
	 */
	private JSONObject editUser(JSONObject r, boolean saving) throws JSONException {
		boolean binding = saving && r.has("validCode");
		User u = auth(r, binding ? null : "phoneNum");
		if (u == null) return fail("请重新登录");
		String phone = r.optString("phoneNum");
		if (binding && !r.optString("validCode").equals(codes.get(phone))) return fail("验证码错误");
		if (binding && users.containsKey(phone) && users.get(phone) != u) return fail("该手机号已被其他用户绑定");
		if (binding && !phone.equals(u.phone)) {
			for (House h : houses.values()) {
				if (h.owner.equals(u.phone)) h.owner = phone;
			}
			users.remove(u.phone);
			u.phone = phone;
			users.put(phone, u);
		}
		if (r.has("nickname")) u.nickname = r.optString("nickname");
		if (r.has("gender")) u.gender = r.optString("gender");
		if (r.has("birthday")) u.birthday = r.optString("birthday");
		if (r.has("profession")) u.profession = r.optString("profession");
		if (r.has("term")) u.term = r.optString("term");
		String avatar = store(r.optString("photoData"));
		if (avatar != null) u.avatar = avatar;
		JSONArray labels = r.optJSONArray("labels");
		if (labels != null) {
			LinkedHashSet<String> set = new LinkedHashSet<String>();
			for (int i = 0; i < labels.length(); i++) {
				if (!labels.optString(i).trim().isEmpty()) set.add(labels.optString(i).trim());
			}
			u.labels = new ArrayList<String>(set);
		}
		return user(ok("保存成功"), u, true);
	}

	private JSONObject userInfo(JSONObject r) throws JSONException {
		User u = users.get(r.optString("phoneNum"));
		if (u == null) return fail("用户不存在");
		return user(ok(), u, u.token != null && u.token.equals(r.optString("token")));
	}

	private JSONObject randomLabels() throws JSONException {
		List<String> pool = new ArrayList<String>(List.of(LABELS));
		Collections.shuffle(pool, random);
		return ok().put("list", new JSONArray(pool.subList(0, 8)));
	}

	private JSONObject deleteLabel(JSONObject r) throws JSONException {
		User u = auth(r, "phoneNum");
		if (u == null) return fail("请重新登录");
		u.labels.removeAll(Collections.singleton(r.optString("labels")));
		return ok("删除成功").put("labels", new JSONArray(u.labels));
	}

	// ---- house lists

	private JSONObject groups(JSONObject r) throws JSONException {
		List<JSONObject> tiles = new ArrayList<JSONObject>();
		for (int g = 1; g <= GROUPS.length; g++) {
			List<House> hs = group(g);
			House h = hs.isEmpty() ? null : hs.get(0);
			tiles.add(new JSONObject().put("groupId", String.valueOf(g)).put("title", GROUPS[g - 1])
					.put("photo", h == null || h.photos.isEmpty() ? url("g" + g + ".png") : h.photos.get(0))
					.put("houseId", h == null ? "" : h.id).put("phoneNum", h == null ? "" : h.owner));
		}
		return ok().put("list", new JSONArray(page(tiles, r)));
	}

	private JSONObject groupHouses(JSONObject r) throws JSONException {
		int g = r.optInt("groupId");
		if (g < 1 || g > GROUPS.length) return ok().put("title", "房源列表").put("list", new JSONArray());
		return ok().put("title", GROUPS[g - 1]).put("list", items(page(group(g), r), null));
	}

	private List<House> group(int g) {
		List<House> out = new ArrayList<House>();
		for (House h : listed()) {
			if (g == 1 && h.rentType == 1 || g == 2 && h.rentType == 2 || g == 3 && h.rent < 1500 || g == 4 && h.rent >= 1500 && h.rent <= 3000
					|| g == 5 && h.rent > 3000 || g == 6 && h.descs.contains("近地铁站") || g == 7 && "南山区".equals(h.area)
					|| g == 8 && "福田区".equals(h.area) || g == 9) out.add(h);
		}
		return out;
	}

	private JSONObject nearby(JSONObject r) throws JSONException {
		final double lat = r.optDouble("latitude"), lng = r.optDouble("longitude");
		final Map<House, Double> km = new HashMap<House, Double>();
		List<House> out = new ArrayList<House>();
		for (House h : listed()) {
			double d = distance(lat, lng, h.lat, h.lng);
			if (d <= NEARBY_KM) {
				km.put(h, Math.round(d * 100) / 100.0);
				out.add(h);
			}
		}
		out.sort(Comparator.comparing(km::get));
		JSONArray list = new JSONArray();
		for (House h : page(out, r)) list.put(item(h, null).put("distance", km.get(h)));
		return ok().put("list", list);
	}

	private JSONObject landlordHouses(JSONObject r) throws JSONException {
		String phone = r.optString("phoneNum");
		User viewer = byToken(r.optString("token"));
		boolean own = viewer != null && viewer.phone.equals(phone);
		List<House> out = new ArrayList<House>();
		for (House h : all()) {
			if (h.owner.equals(phone) && (own || h.onOff == 0)) out.add(h);
		}
		return ok().put("list", items(out, viewer == null ? null : viewer.phone));
	}

	private JSONObject search(JSONObject r) throws JSONException {
		String area = r.optString("area"), keywords = r.optString("keywords").trim().toLowerCase();
		int min = r.optInt("minRent"), max = r.optInt("maxRent"), rentType = r.optInt("rentType");
		int room = r.has("room") ? r.optInt("room") : r.optInt("houseType");
		List<House> out = new ArrayList<House>();
		for (House h : listed()) {
			String text = (h.title + h.block + h.city + h.area + h.street).toLowerCase();
			if (!area.isEmpty() && !area.equals(h.area) || !keywords.isEmpty() && !text.contains(keywords) || min > 0 && h.rent < min
					|| max > 0 && h.rent > max || rentType > 0 && h.rentType != rentType || room > 0 && room < 5 && h.room != room
					|| room >= 5 && h.room < 4) continue;
			out.add(h);
		}
		return ok().put("list", items(out.subList(0, Math.min(100, out.size())), null));
	}

	private JSONObject similarHouses(JSONObject r) throws JSONException {
		House h = houses.get(r.optString("houseId"));
		int rent = r.optInt("rent", h == null ? 0 : h.rent);
		return ok().put("list", items(page(similar(r.optString("houseId"), rent), r), null));
	}

	/** Listed houses other than id whose rent is within 30% of rent, closest rent first. */
	private List<House> similar(String id, final int rent) {
		List<House> out = new ArrayList<House>();
		for (House h : listed()) {
			if (!h.id.equals(id) && Math.abs(h.rent - rent) <= rent * 0.3) out.add(h);
		}
		out.sort(Comparator.comparingInt(h -> Math.abs(h.rent - rent)));
		return out;
	}

	/** Houses marked by phone in favourites or reminders, newest mark first. */
	private List<House> marked(Map<String, LinkedHashSet<String>> marks, String phone) {
		List<House> out = new ArrayList<House>();
		for (String id : marks.getOrDefault(phone, new LinkedHashSet<String>())) {
			if (houses.containsKey(id)) out.add(0, houses.get(id));
		}
		return out;
	}

	// ---- one house

	private JSONObject detail(JSONObject r) throws JSONException {
		House h = houses.get(r.optString("houseId"));
		if (h == null) return fail("房源不存在");
		String viewer = r.optString("phoneNum");
		User o = users.get(h.owner);
		Conv c = convs.get(h.id + "|" + viewer);
		int fans = 0;
		for (LinkedHashSet<String> set : favourites.values()) {
			if (set.contains(h.id)) fans++;
		}
		JSONArray common = new JSONArray();
		for (House s : page(similar(h.id, h.rent), new JSONObject().put("pageSize", 4))) common.put(item(s, null));
		// JsonParser keeps only the last contactTime element and splits it on ",".
		JSONArray times = h.times.isEmpty() ? new JSONArray() : new JSONArray().put(String.join(",", h.times));
		JSONObject e = item(h, viewer).put("username", o == null ? "" : o.nickname)
				.put("rentCategoryStr", h.category >= 1 && h.category <= CATEGORIES.length ? CATEGORIES[h.category - 1] : "")
				.put("room", h.room).put("hall", h.hall).put("toilet", h.toilet).put("bed", h.bed).put("personNum", h.personNum)
				.put("photoList", new JSONArray(h.photos)).put("label", new JSONArray(h.descs))
				.put("houseFacilitiesArr", new JSONArray(h.facilities)).put("housingFacilities", String.join("/", h.facilities))
				.put("contactTime", times).put("lat", h.lat).put("lng", h.lng)
				.put("isFavorited", marks(favourites, viewer, h.id) ? 1 : 0).put("flag", marks(reminders, viewer, h.id) ? 1 : 0)
				.put("isShow", viewer.equals(h.owner) ? 2 : c == null ? 1 : c.isShow).put("fans", fans).put("commonHouse", common)
				.put("statusStr", h.onOff == 0 ? "已上架" : "已下架").put("houseTypeStr", h.room + "室" + h.hall + "厅")
				.put("term", o == null ? "" : o.term).put("profession", o == null ? "" : professionName(o.profession));
		return ok().put("entity", e);
	}

	/** house/publishHouse (new house) and house/editHouse (only the keys present change). */
	private JSONObject saveHouse(JSONObject r, boolean edit) throws JSONException {
		User u = auth(r, "phoneNum");
		if (u == null) return fail("请重新登录");
		House h;
		if (edit) {
			h = houses.get(r.optString("id"));
			if (h == null) return fail("房源不存在");
			if (!h.owner.equals(u.phone)) return fail("无权修改该房源");
		} else {
			h = new House();
			h.id = String.valueOf(++seq);
			h.owner = u.phone;
		}
		if (r.has("rentType")) h.rentType = r.optInt("rentType");
		if (!edit && h.rentType != 1 && h.rentType != 2) return fail("请选择出租方式");
		if (r.has("title")) h.title = r.optString("title");
		if (r.has("city")) h.city = r.optString("city");
		if (r.has("area")) h.area = r.optString("area");
		if (r.has("street")) h.street = r.optString("street");
		if (r.has("block")) h.block = r.optString("block");
		if (r.has("room") || r.has("houseType")) h.room = r.has("room") ? r.optInt("room") : r.optInt("houseType");
		if (r.has("hall")) h.hall = r.optInt("hall");
		if (r.has("toilet")) h.toilet = r.optInt("toilet");
		if (r.has("bed")) h.bed = r.optInt("bed");
		if (r.has("personNum")) h.personNum = r.optInt("personNum");
		if (r.has("houseSize")) h.size = r.optInt("houseSize");
		if (r.has("rent")) h.rent = r.optInt("rent");
		if (r.optInt("rentCategory") != 0) h.category = r.optInt("rentCategory");
		if (r.has("latitude")) h.lat = r.optDouble("latitude", h.lat);
		if (r.has("longitude")) h.lng = r.optDouble("longitude", h.lng);
		if (r.has("housingFacilities")) h.facilities = split(r.optString("housingFacilities"), "/");
		if (r.has("houseDescRecord")) h.descs = split(r.optString("houseDescRecord"), "/");
		JSONArray near = r.optJSONArray("label");
		if (near != null) {
			h.descs = new ArrayList<String>();
			for (int i = 0; i < near.length(); i++) h.descs.add(near.optJSONObject(i).optString("nearTo"));
		}
		if (r.has("contactTime")) {
			// Android's org.json writes a List as its toString(), "[9:00 - 12:00, 14:00 - 18:00]"; an array is joined.
			JSONArray a = r.optJSONArray("contactTime");
			h.times = split(a == null ? r.optString("contactTime") : a.join(","), ",");
			h.times.replaceAll(t -> t.replace("[", "").replace("]", "").replace("\"", "").trim());
		}
		List<String> sent = new ArrayList<String>();
		for (int i = 1; r.has("photo" + i); i++) sent.add(r.optString("photo" + i));
		JSONArray photos = r.optJSONArray("photos");
		for (int i = 0; photos != null && i < photos.length(); i++) sent.add(photos.optJSONObject(i).optString("photoData"));
		if (!sent.isEmpty()) {
			h.photos = new ArrayList<String>();
			for (String p : sent) {
				String url = p.startsWith("http") ? p : store(p);
				if (url != null) h.photos.add(url);
			}
		}
		if (!edit) houses.put(h.id, h);
		return ok(edit ? "修改成功" : "发布成功").put("id", h.id);
	}

	private JSONObject removeHouse(JSONObject r) throws JSONException {
		House h = owned(r, "houseId");
		if (h == null) return fail("无权删除该房源");
		houses.remove(h.id);
		for (LinkedHashSet<String> set : favourites.values()) set.remove(h.id);
		for (LinkedHashSet<String> set : reminders.values()) set.remove(h.id);
		convs.values().removeIf(c -> c.houseId.equals(h.id));
		return ok("删除成功");
	}

	private JSONObject onOff(JSONObject r) throws JSONException {
		House h = owned(r, "id");
		if (h == null) return fail("无权修改该房源");
		int flag = r.optInt("onOffFlag");
		if (flag != 0 && flag != 1) return fail("参数错误");
		h.onOff = flag;
		return ok(flag == 0 ? "已上架" : "已下架");
	}

	private JSONObject favourite(JSONObject r) throws JSONException {
		User u = auth(r, "phoneNum");
		if (u == null) return fail("请重新登录");
		String id = r.optString("houseId");
		if (!houses.containsKey(id)) return fail("房源不存在");
		int op = r.optInt("operation", -1);
		if (op != 0 && op != 1) return fail("参数错误");
		mark(favourites, u.phone, id, op == 0);
		return ok(op == 0 ? "收藏成功" : "已取消收藏");
	}

	/** 房客帮 reminder: flag 0 sets it, -1 clears it, for one id or a comma-separated list; the app shows it as a favourite too. */
	private JSONObject remind(JSONObject r) throws JSONException {
		User u = auth(r, "userPhoneNum");
		if (u == null) return fail("请重新登录");
		int flag = r.optInt("flag", 1);
		if (flag != 0 && flag != -1) return fail("参数错误");
		for (String id : split(r.optString("id"), ",")) {
			if (!houses.containsKey(id)) continue;
			mark(reminders, u.phone, id, flag == 0);
			mark(favourites, u.phone, id, flag == 0);
		}
		return ok(flag == 0 ? "已提醒房东" : "已取消");
	}

	// ---- messages

	private JSONObject messages(JSONObject r) throws JSONException {
		House h = houses.get(r.optString("houseId"));
		if (h == null) return fail("房源不存在").put("list", new JSONObject().put("messages", new JSONArray()));
		String phone = r.optString("phoneNum");
		JSONArray msgs = new JSONArray();
		for (Conv c : convsOf(h, phone)) {
			JSONArray notes = new JSONArray();
			for (Note n : c.notes) {
				notes.put(new JSONObject().put("note", n.text).put("time", n.time).put("phoneNum", n.author).put("avatar", avatar(n.author)));
			}
			msgs.put(new JSONObject().put("buyer", c.buyer).put("nickname", nickname(c.buyer)).put("dealStatus", c.dealStatus)
					.put("isShow", c.isShow).put("nonReadMessageCount", unread(c, phone)).put("notes", notes));
		}
		return ok().put("list", new JSONObject().put("owner", h.owner).put("nickname", nickname(h.owner)).put("messages", msgs));
	}

	private JSONObject leaveMessage(JSONObject r) throws JSONException {
		User u = auth(r, "userPhoneNum");
		if (u == null) return fail("请重新登录");
		House h = houses.get(r.optString("houseId"));
		if (h == null) return fail("房源不存在");
		if (r.optString("message").isEmpty()) return fail("留言不能为空");
		Conv c;
		if (u.phone.equals(h.owner)) {
			c = convs.get(h.id + "|" + r.optString("hostPhoneNum"));
			if (c == null || c.notes.isEmpty()) return fail("请选择留言对象");
		} else {
			c = conv(h.id, u.phone);
		}
		note(c, u.phone, r.optString("message"), now(), false);
		return ok("留言成功");
	}

	private JSONObject inbox(JSONObject r) throws JSONException {
		final String phone = r.optString("phoneNum");
		boolean landlord = r.optInt("isLandlord") == 1;
		final Map<House, Integer> last = new HashMap<House, Integer>();
		for (House h : houses.values()) {
			if (landlord != h.owner.equals(phone)) continue;
			for (Conv c : convsOf(h, phone)) last.put(h, Math.max(c.last, last.getOrDefault(h, 0)));
		}
		List<House> out = new ArrayList<House>(last.keySet());
		out.sort(Comparator.comparing(h -> -last.get(h)));
		return ok().put("list", items(page(out, r), phone));
	}

	/** Marks as read what targetPhone (or, without it, anyone else) wrote to currentPhone on this house. */
	private JSONObject clearUnread(JSONObject r) throws JSONException {
		House h = houses.get(r.optString("houseId"));
		if (h == null) return fail("房源不存在");
		String reader = r.optString("currentPhone"), target = r.optString("targetPhone");
		for (Conv c : convsOf(h, reader)) {
			for (Note n : c.notes) {
				if (!n.author.equals(reader) && (target.isEmpty() || n.author.equals(target))) n.read = true;
			}
		}
		return ok();
	}

	private JSONObject phoneStatus(JSONObject r) throws JSONException {
		House h = owned(r, "houseId");
		if (h == null || r.has("landlordPhone") && !h.owner.equals(r.optString("landlordPhone"))) return fail("无权设置该房源");
		int show = r.optInt("isShow");
		if (r.optString("clientPhone").isEmpty() || show != 1 && show != 2) return fail("参数错误");
		conv(h.id, r.optString("clientPhone")).isShow = show;
		return ok("设置成功");
	}

	private JSONObject dealStatus(JSONObject r) throws JSONException {
		User u = auth(r, "userPhoneNum");
		House h = houses.get(r.optString("houseId"));
		if (u == null || h == null) return fail("请重新登录");
		String buyer = h.owner.equals(u.phone) ? r.optString("hostPhoneNum") : u.phone;
		Conv c = convs.get(h.id + "|" + buyer);
		if (c == null) return fail("没有该留言");
		c.dealStatus = r.optInt("setDealStatus");
		return ok();
	}

	/** The conversations of h that phone takes part in (all of them for the owner), latest first, each with notes. */
	private List<Conv> convsOf(House h, String phone) {
		List<Conv> out = new ArrayList<Conv>();
		for (Conv c : convs.values()) {
			if (c.houseId.equals(h.id) && !c.notes.isEmpty() && (h.owner.equals(phone) || c.buyer.equals(phone))) out.add(c);
		}
		out.sort(Comparator.comparingInt(c -> -c.last));
		return out;
	}

	private Conv conv(String houseId, String buyer) {
		Conv c = convs.get(houseId + "|" + buyer);
		if (c == null) {
			c = new Conv();
			c.houseId = houseId;
			c.buyer = buyer;
			convs.put(houseId + "|" + buyer, c);
		}
		return c;
	}

	private void note(Conv c, String author, String text, String time, boolean read) {
		Note n = new Note();
		n.author = author;
		n.text = text;
		n.time = time;
		n.read = read;
		c.notes.add(n);
		c.last = ++seq;
	}

	private static int unread(Conv c, String reader) {
		int count = 0;
		for (Note n : c.notes) {
			if (!n.read && !n.author.equals(reader)) count++;
		}
		return count;
	}

	// ---- reference data and requests

	private JSONArray districts(String cityCode, boolean streets) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; "440300".equals(cityCode) && i < DISTRICTS.length; i++) {
			String[] d = DISTRICTS[i].split(" ");
			JSONObject o = new JSONObject().put("areaCode", d[0]).put("areaName", d[1]);
			if (streets) {
				JSONArray s = new JSONArray();
				String[] names = d[2].split(",");
				for (int j = 0; j < names.length; j++) {
					s.put(new JSONObject().put("streetCode", d[0] + String.format("%03d", j + 1)).put("streetName", names[j] + "街道"));
				}
				o.put("streets", s);
			}
			out.put(o);
		}
		return out;
	}

	private JSONObject categories() throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = 0; i < CATEGORIES.length; i++) list.put(new JSONObject().put("id", String.valueOf(i + 1)).put("name", CATEGORIES[i]));
		return ok().put("list", list);
	}

	private JSONObject trucks() throws JSONException {
		JSONArray list = new JSONArray();
		for (String t : TRUCKS) {
			String[] f = t.split("\\|");
			list.put(new JSONObject().put("id", f[0]).put("vehicleName", f[1]).put("vehicleDesc", f[2]).put("initRate", Integer.parseInt(f[3]))
					.put("initDistance", Integer.parseInt(f[4])).put("vehicleSize", Integer.parseInt(f[5])).put("ratePerKm", Double.parseDouble(f[6])));
		}
		return ok().put("list", list);
	}

	private JSONObject moving(JSONObject r) throws JSONException {
		for (String t : TRUCKS) {
			if (t.startsWith(r.optString("vehicleId") + "|")) return request(movings, r);
		}
		return fail("车型不存在");
	}

	/** Keeps a 房客帮 request or a suggestion, with its requester (when logged in) and time. */
	private JSONObject request(List<JSONObject> store, JSONObject r) throws JSONException {
		User u = byToken(r.optString("token"));
		r.remove("token");
		store.add(r.put("requester", u == null ? "" : u.phone).put("createTime", now()));
		return ok("提交成功");
	}

	// ---- helpers

	private static JSONObject ok() throws JSONException {
		return ok("成功");
	}

	private static JSONObject ok(String desc) throws JSONException {
		return new JSONObject().put("ret", "200").put("desc", desc);
	}

	/** A failure; it carries an empty "list" too, since several parsers read "list" whatever the ret. */
	private static JSONObject fail(String desc) {
		try {
			return new JSONObject().put("ret", "500").put("desc", desc).put("list", new JSONArray());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private JSONObject user(JSONObject o, User u, boolean withToken) throws JSONException {
		return o.put("token", withToken && u.token != null ? u.token : "").put("email", u.email).put("nickname", u.nickname)
				.put("name", u.nickname).put("phoneNum", u.phone).put("createtime", u.createtime).put("avatar", u.avatar)
				.put("profession", professionName(u.profession)).put("gender", u.gender).put("birthday", u.birthday).put("term", u.term)
				.put("labels", new JSONArray(u.labels)).put("isInPost", false);
	}

	private static String professionName(String code) {
		return code.length() == 1 && code.charAt(0) >= 'A' && code.charAt(0) < 'A' + PROFESSIONS.length ? PROFESSIONS[code.charAt(0) - 'A'] : code;
	}

	/** A house as the list parsers read it; messageCount is what viewer has not read yet. */
	private JSONObject item(House h, String viewer) throws JSONException {
		int count = 0;
		for (Conv c : viewer == null ? new ArrayList<Conv>() : convsOf(h, viewer)) count += unread(c, viewer);
		return new JSONObject().put("houseId", h.id).put("title", h.title).put("photo", h.photos.isEmpty() ? "" : h.photos.get(0))
				.put("rent", String.valueOf(h.rent)).put("rentType", h.rentType).put("rentTypeStr", h.rentType == 1 ? "整租" : h.rentType == 2 ? "合租" : "")
				.put("avatar", avatar(h.owner)).put("phoneNum", h.owner).put("houseSize", String.valueOf(h.size))
				.put("apartment", h.room + "室" + h.hall + "厅").put("messageCount", count).put("latitude", String.valueOf(h.lat))
				.put("longitude", String.valueOf(h.lng)).put("address", h.block.isEmpty() ? h.city + h.area + h.street : h.block)
				.put("picType", 0).put("onOffFlag", h.onOff);
	}

	private JSONArray items(List<House> hs, String viewer) throws JSONException {
		JSONArray out = new JSONArray();
		for (House h : hs) out.put(item(h, viewer));
		return out;
	}

	private static <T> List<T> page(List<T> all, JSONObject r) {
		int size = r.optInt("pageSize"), from = (Math.max(1, r.optInt("pageNo", 1)) - 1) * size;
		return size <= 0 ? all : all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
	}

	/** All houses, newest first. */
	private List<House> all() {
		List<House> out = new ArrayList<House>(houses.values());
		Collections.reverse(out);
		return out;
	}

	/** Houses on the shelf (onOffFlag 0), newest first. */
	private List<House> listed() {
		List<House> out = all();
		out.removeIf(h -> h.onOff != 0);
		return out;
	}

	private House owned(JSONObject r, String idKey) {
		User u = auth(r, null);
		House h = houses.get(r.optString(idKey));
		return u != null && h != null && h.owner.equals(u.phone) ? h : null;
	}

	/** The user of the request's token, if the request's phoneKey (when sent) is that user's. */
	private User auth(JSONObject r, String phoneKey) {
		User u = byToken(r.optString("token"));
		return u == null || phoneKey != null && r.has(phoneKey) && !r.optString(phoneKey).equals(u.phone) ? null : u;
	}

	private User byToken(String token) {
		for (User u : users.values()) {
			if (!token.isEmpty() && token.equals(u.token)) return u;
		}
		return null;
	}

	private User findUser(String phoneOrEmail) {
		for (User u : users.values()) {
			if (u.phone.equals(phoneOrEmail) || !u.email.isEmpty() && u.email.equalsIgnoreCase(phoneOrEmail)) return u;
		}
		return null;
	}

	private String nickname(String phone) {
		User u = users.get(phone);
		return u == null ? "" : u.nickname;
	}

	private String avatar(String phone) {
		User u = users.get(phone);
		return u == null ? "" : u.avatar;
	}

	private static boolean marks(Map<String, LinkedHashSet<String>> marks, String phone, String id) {
		return marks.containsKey(phone) && marks.get(phone).contains(id);
	}

	private static void mark(Map<String, LinkedHashSet<String>> marks, String phone, String id, boolean on) {
		LinkedHashSet<String> set = marks.computeIfAbsent(phone, p -> new LinkedHashSet<String>());
		set.remove(id);
		if (on) set.add(id);
	}

	private static List<String> split(String s, String sep) {
		List<String> out = new ArrayList<String>();
		for (String part : s.split(sep)) {
			if (!part.trim().isEmpty()) out.add(part.trim());
		}
		return out;
	}

	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private String url(String name) {
		return baseUrl + "upload/" + name;
	}

	/** Stores a base64 image (JPEG or PNG) and returns its URL, or null when there is none. */
	private String store(String base64) {
		byte[] data;
		try {
			data = Base64.getMimeDecoder().decode(base64);
		} catch (IllegalArgumentException e) {
			return null;
		}
		if (data.length < 4) return null;
		String name = "u" + (++seq) + ((data[0] & 0xff) == 0xff ? ".jpg" : ".png");
		files.put(name, data);
		return url(name);
	}

	/** A small PNG made here: a sky colour over a wall colour with a row of windows. */
	private static byte[] picture(int sky, int wall) {
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 120; y++) {
			for (int x = 0; x < 160; x++) {
				boolean window = y >= 60 && y < 80 && x % 40 >= 10 && x % 40 < 30;
				img.setRGB(x, y, y < 40 ? sky : window ? 0xfff4c2 : wall);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	private void addUser(String phone, String password, String nickname) {
		User u = new User();
		u.phone = phone;
		u.password = password;
		u.nickname = nickname;
		u.createtime = now();
		users.put(phone, u);
	}

	private void seed() throws JSONException {
		String md5;
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest("123456".getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
			md5 = hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		String[][] people = {{"13800138000", "小王", "男", "1992-05-01", "I", "3年", "爱干净,程序员"},
				{"13900139000", "李先生", "男", "1980-09-12", "K", "10年以上", "作息规律"}, {"13700137000", "陈女士", "女", "1985-03-20", "J", "5年", "不吸烟,安静"}};
		for (int i = 0; i < people.length; i++) {
			String[] p = people[i];
			addUser(p[0], md5, p[1]);
			User u = users.get(p[0]);
			u.gender = p[2];
			u.birthday = p[3];
			u.profession = p[4];
			u.term = p[5];
			u.labels = split(p[6], ",");
			files.put("a" + i + ".png", picture(0xffffff, new int[] {0x4a90d9, 0x7cb342, 0xe57373}[i]));
			u.avatar = url("a" + i + ".png");
		}
		int[] walls = {0xc0826a, 0x9e9e9e, 0xd7b98e, 0x8d6e63, 0x90a4ae, 0xbcaaa4};
		for (int i = 0; i < SEED_HOUSES.length; i++) {
			String[] f = SEED_HOUSES[i].split("\\|");
			String[] counts = f[3].split(",");
			House h = new House();
			h.id = String.valueOf(++seq);
			h.owner = f[0];
			h.rentType = Integer.parseInt(f[1]);
			h.title = f[2];
			h.room = Integer.parseInt(counts[0]);
			h.hall = Integer.parseInt(counts[1]);
			h.toilet = Integer.parseInt(counts[2]);
			h.bed = Integer.parseInt(counts[3]);
			h.personNum = Integer.parseInt(counts[4]);
			h.size = Integer.parseInt(f[4]);
			h.rent = Integer.parseInt(f[5]);
			h.category = Integer.parseInt(f[6]);
			h.city = "深圳市";
			h.area = f[7];
			h.street = f[8];
			h.block = h.city + h.area + h.street;
			h.lat = Double.parseDouble(f[9]);
			h.lng = Double.parseDouble(f[10]);
			h.facilities = split(f[11], "/");
			h.descs = split(f[12], "/");
			h.times = split(f[13], ",");
			for (int j = 0; j < 3; j++) {
				String name = "h" + h.id + "_" + j + ".png";
				files.put(name, picture(0x87ceeb - j * 0x101000, walls[(i + j) % walls.length]));
				h.photos.add(url(name));
			}
			houses.put(h.id, h);
		}
		for (int g = 1; g <= GROUPS.length; g++) files.put("g" + g + ".png", picture(0x64b5f6, walls[g % walls.length]));
		String first = houses.keySet().iterator().next();
		Conv c = conv(first, "13800138000");
		note(c, "13800138000", "你好，请问这套房子还在租吗？", now(), true);
		note(c, "13900139000", "在的，周末可以看房。", now(), true);
		note(c, "13800138000", "好的，周六上午方便吗？", now(), false);
	}
}
