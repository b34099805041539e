// Stand-in for the app's server: what the server holds and the methods of its
// HealthService, one table of handlers. Not the app's code: it reads and writes the JSON names of
// the app's beans. Accounts, sessions, profiles, connections, feeds and messages are kept here;
// logs and the other CreateOrUpdate/Delete/Query families go to one store keyed by family and Key.
// It starts with stubserver/data.json (doctors, library pages, report standards, surveys,
// indicator panels, files) and answers only from what it holds.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

final class HealthService {

	static final int DOCTOR = 1, PATIENT = 18;
	static final int ACCEPT = 1, REJECT = 2;
	/** doctors in the patient's list: asked to connect, connected */
	static final int NOT_INVITATION = 256, INVITATION = 272;
	/** the families of ServiceHelper.Sync and ServiceHelper.Updates */
	static final String[] FAMILIES = { "DrugRemind", "DoseLogs", "BloodPressureLog", "BloodSugarLog",
			"BodyExercise", "BodyWeightLog", "MealLog", "SymptomLog", "LabTestLog", "SurveyLogWithAdvice",
			"FeverLog", "CommonDiseaseName", "Surgery", "LogReminderConfig", "LogReminder", "LoggerAlert",
			"ReportDoctorRobertTips" };
	/** the permission bit (of 1 feed, 2 logs and charts, 4 profile) that lets a user read another's logs */
	static final int LOGS_PERMISSION = 2;
	/** the log families by LogTypes value, for the monthly reports */
	static final String[] LOGS = { null, "BloodSugarLog", "BloodPressureLog", "DoseLogs", "MealLog",
			"BodyExercise", "BodyWeightLog", "SymptomLog", "LabTestLog", "SurveyLogWithAdvice", "FeverLog" };
	static final String[] PROFILE_FIELDS = { "Overall", "MainDisease", "OtherDisease", "MedicalHistory",
			"Symptoms", "Infections", "Allergies", "SurgeryHistory", "BirthLocation", "Residence",
			"SmokingHistory", "DrinkingHistory", "FamilyHistory", "EmergencyContact" };
	static final String[] EDIT_TEXT = { "FirstName", "MiddleName", "LastName", "DisplayName", "Birthday",
			"LandLine", "EmailAddress", "CultureInfo" };
	static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
			.withZone(ZoneOffset.UTC);

	static final class Fail extends Exception {
		private static final long serialVersionUID = 1L;

		Fail(String message) {
			super(message, null, false, false);
		}
	}

	interface Method {
		JsonElement run(Call c) throws Fail;
	}

	/** One call: the session's user (null without a session), RequestDetail, and the Host asked. */
	final class Call {
		final String user;
		final JsonElement detail;
		final String host;

		Call(String user, JsonElement detail, String host) {
			this.user = user;
			this.detail = detail;
			this.host = host;
		}

		String me() throws Fail {
			if (user == null || !users.containsKey(user)) {
				throw new Fail("no session");
			}
			return user;
		}

		JsonObject obj() {
			return detail != null && detail.isJsonObject() ? detail.getAsJsonObject() : new JsonObject();
		}

		/** a list request's elements, or the one request */
		List<JsonElement> items() {
			List<JsonElement> l = new ArrayList<JsonElement>();
			if (detail != null && detail.isJsonArray()) {
				detail.getAsJsonArray().forEach(l::add);
			} else if (detail != null && !detail.isJsonNull()) {
				l.add(detail);
			}
			return l;
		}

		/** the key of a key-only request (IBaseType: the key itself, or a list of keys) */
		List<String> keys() {
			List<String> l = new ArrayList<String>();
			for (JsonElement e : items()) {
				l.add(e.isJsonObject() ? str(e.getAsJsonObject(), "Key") : e.getAsString());
			}
			return l;
		}
	}

	static final class Entry {
		final String owner;
		final JsonObject obj;

		Entry(String owner, JsonObject obj) {
			this.owner = owner;
			this.obj = obj;
		}
	}

	/** what a user grants another and calls them; accepted once both sides agreed */
	static final class Edge {
		int perm;
		String tag = "", name = "";
		boolean accepted;
	}

	final JsonObject data;
	final Map<String, Method> methods = new HashMap<String, Method>();
	final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
	final Map<String, String> identities = new HashMap<String, String>(), phones = new HashMap<String, String>(),
			passwords = new HashMap<String, String>(), sessions = new HashMap<String, String>(),
			codes = new HashMap<String, String>(), viewed = new HashMap<String, String>();
	final Map<String, Integer> logins = new HashMap<String, Integer>();
	final Map<String, JsonObject> profiles = new HashMap<String, JsonObject>();
	final Map<String, Map<String, Entry>> store = new HashMap<String, Map<String, Entry>>();
	final Map<String, Edge> edges = new LinkedHashMap<String, Edge>();
	final Map<String, Set<String>> likes = new HashMap<String, Set<String>>();
	final List<JsonObject> messages = new ArrayList<JsonObject>();
	final Set<String> invited = new LinkedHashSet<String>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Random random = new Random();
	private long lastMs, ids = 10000;

	HealthService(JsonObject data) {
		this.data = data;
		for (JsonElement e : arr(data, "doctors")) {
			JsonObject d = e.getAsJsonObject().deepCopy();
			d.addProperty("FunctionalRole", DOCTOR);
			users.put(str(d, "Key"), d);
		}
		for (Map.Entry<String, JsonElement> f : obj(data, "files").entrySet()) {
			files.put(f.getKey(), Base64.getMimeDecoder().decode(f.getValue().getAsString()));
		}
		register();
	}

	// ---- dispatch

	synchronized JsonObject call(String method, JsonObject request, String host) {
		JsonObject s = obj(request, "SessionInfo");
		return run(method, sessions.get(str(s, "Key")), request.get("RequestDetail"), host);
	}

	synchronized JsonObject run(String method, String user, JsonElement detail, String host) {
		JsonObject reply = new JsonObject();
		JsonElement out = null;
		int ok = 0;
		try {
			Method m = methods.get(method);
			if (m == null) {
				throw new Fail("no such method");
			}
			out = m.run(new Call(user, detail, host));
			absolute(out, host);
			ok = 1;
		} catch (Fail f) {
			StubServer.log(method + " refused: " + f.getMessage());
		} catch (RuntimeException e) {
			StubServer.log(method + " failed: " + e);
		}
		reply.addProperty("IsSuccess", ok);
		if (ok == 1 && out != null && !out.isJsonNull()) {
			reply.add("Data", out);
		}
		return reply;
	}

	/** icons (IconURL) are fetched as they are: the server's own get its address */
	private static void absolute(JsonElement e, String host) {
		if (e != null && e.isJsonArray()) {
			e.getAsJsonArray().forEach(x -> absolute(x, host));
		} else if (e != null && e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
				if (x.getKey().equals("IconURL") && str(e.getAsJsonObject(), "IconURL").startsWith("/") && !host.isEmpty()) {
					x.setValue(new JsonPrimitive("http://" + host + x.getValue().getAsString()));
				} else {
					absolute(x.getValue(), host);
				}
			}
		}
	}

	private void m(String name, Method m) {
		methods.put(name, m);
	}

	private void register() {
		// accounts
		m("VerifyCellphone", c -> {
			String phone = phone(obj(c.obj(), "Cellphone"));
			if (phone.isEmpty() || phones.containsKey(phone)) {
				throw new Fail("no number, or the number has an account");
			}
			codes.put(phone, String.format("%06d", random.nextInt(1000000)));
			StubServer.log("text message to " + phone + ": verification code " + codes.get(phone));
			return null;
		});
		m("RegisterByCellphoneEx", c -> {
			JsonObject r = c.obj(), cell = obj(r, "Cellphone");
			String phone = phone(cell), pw = str(r, "Password");
			if (phone.isEmpty() || !str(r, "VerificationCode").equals(codes.get(phone))) {
				throw new Fail("wrong verification code");
			}
			if (phones.containsKey(phone) || pw.isEmpty()) {
				throw new Fail("number has an account, or no password");
			}
			String key = num(r, "IsTrial") == 2 ? trialOf(str(r, "DeviceKey")) : null;
			if (key != null) { // a trial user signing up keeps the account
				JsonObject u = users.get(key);
				u.addProperty("IsTrial", 0);
				u.add("Cellphone", cell.deepCopy());
				identities.values().remove(key);
			} else {
				key = newUser(cell, 0, r);
			}
			codes.remove(phone);
			phones.put(phone, key);
			identities.put(phone, key);
			if (!str(r, "LoginIdentity").isEmpty()) {
				identities.put(str(r, "LoginIdentity"), key);
			}
			passwords.put(key, pw);
			return login(key, str(cell, "CountryKey"), c.host);
		});
		m("LoginByCellphoneEx", c -> {
			JsonObject r = c.obj();
			String id = str(r, "LoginIdentity");
			String key = identities.containsKey(id) ? identities.get(id) : phones.get(digits(id));
			if (key == null || !str(r, "Password").equals(passwords.get(key))) {
				throw new Fail("wrong login or password");
			}
			return login(key, str(r, "CountryKey"), c.host);
		});
		m("GenerateTrialAccount", c -> {
			JsonObject r = c.obj();
			String id = str(r, "LoginIdentity"), key = identities.get(id);
			if (id.isEmpty() || (key != null && !str(r, "Password").equals(passwords.get(key)))) {
				throw new Fail("no identity, or a wrong password");
			}
			if (key == null) {
				key = newUser(obj(r, "Cellphone"), 1, r);
				identities.put(id, key);
				passwords.put(key, str(r, "Password"));
			}
			return login(key, str(obj(r, "Cellphone"), "CountryKey"), c.host);
		});
		m("RequestPasswordResetByCellphone", c -> {
			String phone = phone(c.obj()), key = phones.get(phone);
			if (key == null) {
				throw new Fail("no account for this number");
			}
			// the temporary password that the text message carries
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, code);
			passwords.put(key, md5(code));
			StubServer.log("text message to " + phone + ": temporary password " + code);
			return null;
		});

		// profiles and pictures
		m("GetPatientProfile", c -> profileOf(target(c, str(c.obj(), "UserKey"))));
		m("UpdatePatientProfile", c -> {
			String key = mine(c, str(c.obj(), "UserKey"));
			JsonObject r = c.obj(), p = profiles.computeIfAbsent(key, k -> new JsonObject());
			// the whole history is sent (the app leaves out an emptied section): what is missing is cleared
			for (String f : PROFILE_FIELDS) {
				if (r.has(f) && !r.get(f).isJsonNull()) {
					p.add(f, r.get(f).deepCopy());
				} else {
					p.remove(f);
				}
			}
			edit(users.get(key), r);
			return profileOf(key);
		});
		m("UpdateUserInfo", c -> {
			JsonObject u = users.get(c.me());
			edit(u, obj(c.obj(), "UserInfo"));
			return u.deepCopy();
		});
		m("UpdateAvatarImage", c -> {
			JsonObject r = c.obj(), u = users.get(c.me());
			String key = str(r, "Key").isEmpty() ? guid() : str(r, "Key");
			String ext = str(r, "Extension").isEmpty() ? "jpeg" : str(r, "Extension");
			files.put(key + "." + ext, Base64.getMimeDecoder().decode(str(r, "Bytes")));
			String url = "/files/" + key + "." + ext;
			u.addProperty("AvatarKey", key);
			u.addProperty("AvatarCode", key);
			u.addProperty("AvatarURL", url);
			u.addProperty("LastUpdatedStamp", now());
			return new JsonPrimitive(url);
		});
		m("GetBinaryFileDataByFileKey", c -> b64(c.keys().isEmpty() ? "" : c.keys().get(0)));
		m("GetMealBinaryByMealKey", c -> {
			Entry e = family("MealLog").get(c.keys().isEmpty() ? "" : c.keys().get(0));
			if (e == null || !linked(c.me(), e.owner)) {
				throw new Fail("no such meal");
			}
			return b64(str(e.obj, "BinaryKey"));
		});
		m("QueryUserIconInfo", c -> { // a user who asks to connect is shown to the one asked
			String key = str(c.obj(), "TargetUserKey");
			return one(iconInfo(c.me(), edges.containsKey(key + ">" + c.me()) ? key : target(c, key)));
		});

		// logs and the other stored families
		for (String f : FAMILIES) {
			m("CreateOrUpdate" + f, c -> {
				List<String> keys = new ArrayList<String>();
				for (JsonElement e : c.items()) {
					keys.add(str(save(c, f, e.getAsJsonObject()).obj, "Key"));
				}
				return new JsonPrimitive(String.join(",", keys));
			});
			m("Delete" + f, c -> {
				for (String key : c.keys()) {
					Entry e = family(f).get(key);
					if (e != null && !canAct(c.me(), e.owner)) {
						throw new Fail("not yours");
					}
					family(f).remove(key);
				}
				return null;
			});
			m("Query" + f, c -> query(c, f));
		}
		m("CreateLogReminder", methods.get("CreateOrUpdateLogReminder"));
		m("CreateOrUpdateLogReminderConfigAndUserPreference", c -> save(c, "LogReminderConfig", c.obj()).obj.deepCopy());
		m("GetLogReminderConfig", c -> query(c, "LogReminderConfig"));
		m("GetLoggerAlert", c -> query(c, "LoggerAlert"));
		m("GetSurgery", c -> query(c, "Surgery"));
		m("GetReportDoctorRobertTips", c -> query(c, "ReportDoctorRobertTips"));
		m("CreateOrUpdateUserPreference", c -> {
			List<String> keys = new ArrayList<String>();
			for (JsonElement e : c.items()) {
				keys.add(str(save(c, "UserPreference", e.getAsJsonObject()).obj, "Key"));
			}
			return new JsonPrimitive(String.join(",", keys));
		});
		m("QueryUserPreference", c -> {
			JsonObject r = c.obj();
			String who = target(c, str(r, "UserKey"));
			JsonArray a = new JsonArray();
			for (Entry e : family("UserPreference").values()) {
				if (e.owner.equals(who) && matches(r, e.obj, "Application") && matches(r, e.obj, "Identity")) {
					a.add(e.obj.deepCopy());
				}
			}
			return a;
		});

		// connections and permissions
		m("CreateUserConnection", c -> {
			JsonObject r = c.obj();
			String me = c.me(), other = str(r, "TargetUserKey");
			if (!users.containsKey(other) || other.equals(me)) {
				throw new Fail("no such user");
			}
			Edge e = edges.computeIfAbsent(me + ">" + other, k -> new Edge());
			e.perm = num(r, "PermissionToTarget");
			e.tag = str(r, "Tag");
			Edge back = edges.get(other + ">" + me);
			if (back != null) { // asked both ways: connected
				e.accepted = back.accepted = true;
			}
			return new JsonPrimitive(other);
		});
		m("UpdateUserConnection", c -> {
			JsonObject r = c.obj();
			Edge e = edges.get(c.me() + ">" + str(r, "TargetUserKey"));
			if (e == null) {
				throw new Fail("not connected");
			}
			e.perm = num(r, "PermissionToTarget");
			e.tag = str(r, "Tag");
			e.name = str(r, "DisplayName");
			return new JsonPrimitive(str(r, "TargetUserKey"));
		});
		m("RemoveUserConnection", c -> {
			String me = c.me(), other = str(c.obj(), "TargetUserKey");
			boolean had = edges.remove(me + ">" + other) != null;
			if (edges.remove(other + ">" + me) == null && !had) {
				throw new Fail("not connected");
			}
			return null;
		});
		m("ResponseUserConnectionRequest", c -> respond(c, num(c.obj(), "Permission")));
		m("ResponseDoctorConnectionRequest", c -> respond(c, 7));
		m("GetMyPendingUserConnectionRequests", c -> {
			String me = c.me();
			JsonArray a = new JsonArray();
			for (Map.Entry<String, Edge> x : edges.entrySet()) {
				String[] ft = x.getKey().split(">");
				if (ft[1].equals(me) && !x.getValue().accepted && role(ft[0]) != DOCTOR) {
					a.add(summary(me, ft[0]));
				}
			}
			return a;
		});
		m("GetPatientListForPatient", c -> {
			String me = c.me();
			JsonArray a = new JsonArray();
			for (String o : connected(me)) {
				if (role(o) != DOCTOR) {
					a.add(iconInfo(me, o));
				}
			}
			return a;
		});
		m("QueryUserSummaryByConnection", c -> one(summary(c.me(), target(c, str(c.obj(), "UserKey")))));
		m("QueryUsersExt", c -> {
			JsonObject r = c.obj();
			String me = c.me(), kw = str(r, "Keyword").trim().toLowerCase(), disease = str(r, "DiseaseKey");
			List<JsonElement> found = new ArrayList<JsonElement>();
			for (JsonObject u : users.values()) {
				String key = str(u, "Key");
				if (key.equals(me) || num(u, "FunctionalRole") == DOCTOR || num(u, "IsTrial") == 1) {
					continue;
				}
				String text = (nameOf(key) + " " + str(obj(u, "Cellphone"), "PhoneNumber")).toLowerCase();
				if ((kw.isEmpty() || text.contains(kw)) && (disease.isEmpty() || diseasesOf(key).contains(disease))) {
					found.add(u.deepCopy());
				}
			}
			return page(found, num(r, "PageIndex"), num(r, "PageCount"));
		});
		m("InviteUserByCellphone", c -> {
			String me = c.me(), phone = phone(c.obj()), key = phones.get(phone);
			if (phone.isEmpty()) {
				throw new Fail("no number");
			}
			if (key != null) {
				return users.get(key).deepCopy();
			}
			invited.add(me + ">" + phone);
			return null;
		});
		m("GetUserConsByPhoneContacts", c -> {
			String me = c.me();
			JsonArray in = new JsonArray(), out = new JsonArray();
			for (JsonElement e : c.items()) {
				JsonObject contact = e.getAsJsonObject();
				boolean found = false, asked = false;
				for (JsonElement n : arr(contact, "ContactPhoneNumbers")) {
					String phone = phone(n.getAsJsonObject()), key = phones.get(phone);
					asked |= invited.contains(me + ">" + phone);
					if (key != null && !key.equals(me)) {
						JsonObject u = users.get(key).deepCopy();
						u.addProperty("ContactStatus", edges.containsKey(me + ">" + key) ? 2 : 1);
						in.add(u);
						found = true;
					}
				}
				if (!found) {
					JsonObject x = contact.deepCopy();
					x.addProperty("ContactStatus", asked ? 4 : 3);
					out.add(x);
				}
			}
			JsonObject r = new JsonObject();
			r.add("MobileContactsInHC", in);
			r.add("MobileContactsNotInHC", out);
			return r;
		});

		// the care circle's feed
		m("CreateOrUpdateFeed", c -> {
			JsonObject f = c.obj().deepCopy();
			String me = c.me(), refer = str(f, "ReferFeedKey");
			f.addProperty("OwnerKey", me);
			if (num(f, "Type") == 1) {
				Entry parent = family("Feed").get(refer);
				if (parent == null || !linked(me, parent.owner)) {
					throw new Fail("no such feed");
				}
			}
			return new JsonPrimitive(str(save(c, "Feed", f).obj, "Key"));
		});
		m("DeleteFeed", c -> {
			String key = c.keys().isEmpty() ? "" : c.keys().get(0);
			Entry e = family("Feed").get(key);
			if (e == null || !e.owner.equals(c.me())) {
				throw new Fail("no such feed of yours");
			}
			family("Feed").values().removeIf(x -> x == e || key.equals(str(x.obj, "ReferFeedKey")));
			likes.remove(key);
			return null;
		});
		m("LikeFeed", c -> like(c, true));
		m("UnlikeFeed", c -> like(c, false));
		m("QueryFeed", c -> {
			JsonObject r = c.obj();
			String me = c.me(), key = str(r, "Key"), owner = str(r, "UserKey");
			List<Entry> list = new ArrayList<Entry>();
			for (Entry e : family("Feed").values()) {
				boolean pick = key.isEmpty() ? num(e.obj, "Type") == num(r, "Type")
						&& (owner.isEmpty() || owner.equals(me) || e.owner.equals(owner)) : key.equals(str(e.obj, "Key"));
				if (pick && linked(me, e.owner)) {
					list.add(e);
				}
			}
			list.sort(Comparator.comparing((Entry e) -> str(e.obj, "LastUpdatedStamp")));
			if (bool(r, "OrderDesc")) {
				Collections.reverse(list);
			}
			// the next page starts after the last item that the app shows
			String last = str(r, "LastRetrievedKey"), lastStamp = str(r, "LastRetrievedStamp");
			if (!last.isEmpty() || !lastStamp.isEmpty()) {
				int at = -1;
				for (int i = 0; i < list.size(); i++) {
					if (str(list.get(i).obj, "Key").equals(last)) {
						at = i;
					}
				}
				if (at < 0) { // by its stamp: older ones when newest come first, else newer ones
					int sign = bool(r, "OrderDesc") ? 1 : -1;
					list.removeIf(e -> sign * str(e.obj, "LastUpdatedStamp").compareTo(lastStamp) >= 0);
				} else {
					list = list.subList(at + 1, list.size());
				}
			}
			JsonArray a = new JsonArray();
			for (Entry e : list) {
				if (num(r, "Count") <= 0 || a.size() < num(r, "Count")) {
					a.add(feedView(me, e, num(r, "CommentCount")));
				}
			}
			return a;
		});

		// messages
		m("SendMessage", c -> {
			JsonObject r = c.obj(), msg = new JsonObject();
			String me = c.me(), to = str(r, "To"), stamp = now();
			if (!users.containsKey(to)) {
				throw new Fail("no such user");
			}
			msg.addProperty("Key", guid());
			msg.addProperty("State", 0);
			msg.addProperty("CreatedStamp", stamp);
			msg.addProperty("LastUpdatedStamp", stamp);
			msg.addProperty("From", me);
			msg.addProperty("To", to);
			msg.addProperty("Content", str(r, "Content"));
			msg.addProperty("Type", num(r, "Type"));
			msg.addProperty("FromAvatarURL", str(users.get(me), "AvatarURL"));
			messages.add(msg);
			return msg.deepCopy();
		});
		m("QueryInternalMessage", c -> {
			JsonObject r = c.obj();
			String me = c.me(), other = str(r, "UserKey"), before = str(r, "LastRetrievedStamp");
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject msg : between(me, other)) {
				if ((num(r, "Type") < 0 || num(msg, "Type") == num(r, "Type"))
						&& (before.isEmpty() || str(msg, "LastUpdatedStamp").compareTo(before) <= 0)) {
					list.add(msg);
				}
			}
			if (bool(r, "OrderDesc")) {
				Collections.reverse(list);
			}
			JsonArray a = new JsonArray();
			for (JsonObject msg : list) {
				if (num(r, "Count") <= 0 || a.size() < num(r, "Count")) {
					a.add(msg.deepCopy());
				}
			}
			return a;
		});
		m("UpdateViewMessageStamp", c -> {
			JsonObject r = c.obj();
			String stamp = str(r, "LastRetrievedStamp");
			viewed.put(c.me() + ">" + str(r, "UserKey"), stamp.isEmpty() ? now() : stamp);
			return null;
		});

		// doctors
		m("FindDoctor", c -> {
			JsonObject r = c.obj();
			String kw = str(r, "Keyword").trim().toLowerCase(), dep = str(r, "DepartmentKey"),
					geo = str(r, "GeographyTierKey"), title = str(r, "FunctionalRole");
			List<JsonElement> found = new ArrayList<JsonElement>();
			for (JsonObject u : users.values()) {
				JsonObject d = obj(u, "Department"), h = obj(u, "Hospital");
				String text = (nameOf(str(u, "Key")) + " " + str(h, "Name") + " " + str(d, "DisplayName")).toLowerCase();
				if (num(u, "FunctionalRole") == DOCTOR && (kw.isEmpty() || text.contains(kw))
						&& (dep.isEmpty() || dep.equals(str(d, "Key")) || dep.equals(str(d, "ParentKey")))
						&& (geo.isEmpty() || geo.equals(str(h, "GeographyTierKey")) || geo.equals(str(h, "ProvinceKey")))
						&& (title.isEmpty() || title.equals(str(u, "JobTitle")) || title.equals(str(u, "ProfessionalTitle")))) {
					found.add(doctor(str(u, "Key")));
				}
			}
			int page = str(r, "Page").matches("\\d+") ? Integer.parseInt(str(r, "Page")) : 1;
			return page(found, page, num(r, "Count"));
		});
		m("GetDoctorProfile", c -> {
			String key = str(c.obj(), "UserKey");
			if (role(key) != DOCTOR) {
				throw new Fail("no such doctor");
			}
			return doctor(key);
		});
		m("GetDoctorListForPatient", c -> { // the doctors who asked the patient or whom the patient asked
			String me = c.me();
			Map<String, JsonObject> found = new LinkedHashMap<String, JsonObject>();
			for (Map.Entry<String, Edge> x : edges.entrySet()) {
				String[] ft = x.getKey().split(">");
				String other = ft[1].equals(me) ? ft[0] : ft[0].equals(me) ? ft[1] : "";
				if (role(other) == DOCTOR && !found.containsKey(other)) {
					JsonObject info = iconInfo(me, other);
					info.addProperty("State", x.getValue().accepted ? INVITATION : NOT_INVITATION);
					found.put(other, info);
				}
			}
			JsonArray a = new JsonArray();
			found.values().forEach(a::add);
			return a;
		});

		// reports, library, surveys, lab panels
		m("GetReportList", c -> {
			String who = target(c, str(c.obj(), "UserKey"));
			TreeSet<String> months = new TreeSet<String>(Comparator.reverseOrder());
			for (String f : LOGS) {
				for (Entry e : f == null ? Collections.<Entry>emptyList() : family(f).values()) {
					if (e.owner.equals(who) && logStamp(e.obj).length() >= 7) {
						months.add(logStamp(e.obj).substring(0, 7));
					}
				}
			}
			JsonArray a = new JsonArray();
			for (String month : months) {
				YearMonth ym = YearMonth.parse(month);
				JsonObject s = new JsonObject();
				s.addProperty("Key", who + "|" + month);
				s.addProperty("State", 0);
				s.addProperty("CreatedStamp", ym.atDay(1) + "T00:00:00.000Z");
				s.addProperty("LastUpdatedStamp", now());
				s.addProperty("MonthSpan", ym.atDay(1) + " ~ " + ym.atEndOfMonth());
				a.add(s);
			}
			return a;
		});
		m("GetReportDetail", c -> {
			String[] k = str(c.obj(), "ReportKey").split("\\|");
			if (k.length != 2 || !k[1].matches("\\d{4}-\\d{2}")) {
				throw new Fail("no such report");
			}
			return report(target(c, k[0]), k[1]);
		});
		m("GetLibrary", c -> {
			JsonObject r = c.obj();
			Set<String> diseases = new LinkedHashSet<String>();
			arr(r, "DiseaseIdList").forEach(e -> diseases.add(e.getAsString()));
			if (diseases.isEmpty() && c.user != null) {
				diseases.addAll(diseasesOf(str(r, "UserKey").isEmpty() ? c.user : str(r, "UserKey")));
			}
			List<JsonElement> pages = new ArrayList<JsonElement>();
			for (JsonElement e : byCulture(arr(data, "library"), str(r, "CultureCode"))) {
				JsonObject p = e.getAsJsonObject();
				boolean any = diseases.isEmpty();
				for (JsonElement d : arr(p, "DiseaseKeys")) {
					any |= diseases.contains(d.getAsString());
				}
				if (any) {
					JsonObject lib = new JsonObject();
					for (String f : new String[] { "Key", "State", "CreatedStamp", "LastUpdatedStamp", "IsRoot" }) {
						if (p.has(f)) {
							lib.add(f, p.get(f));
						}
					}
					lib.addProperty("FullURL", "http://" + c.host + "/library/" + str(p, "Path"));
					pages.add(lib);
				}
			}
			pages.sort(Comparator.comparing((JsonElement e) -> -num(e.getAsJsonObject(), "IsRoot")));
			return toArray(pages);
		});
		m("QuerySurveyWithAdvice", c -> page(byCulture(arr(data, "surveys"), str(c.obj(), "CultureCode")), 1, num(c.obj(), "Count")));
		m("QueryIndicatorPanel", c -> page(byCulture(arr(data, "indicatorPanels"), str(c.obj(), "CultureCode")), 1, num(c.obj(), "Count")));
	}

	// ---- accounts

	private String newUser(JsonObject cell, int trial, JsonObject r) {
		String key = guid(), stamp = now();
		long id = ++ids;
		JsonObject u = new JsonObject();
		u.addProperty("Key", key);
		u.addProperty("State", 0);
		u.addProperty("CreatedStamp", stamp);
		u.addProperty("LastUpdatedStamp", stamp);
		for (String f : EDIT_TEXT) {
			u.addProperty(f, "");
		}
		u.addProperty("Gender", 0);
		u.addProperty("BodyHeight", 0);
		u.add("Cellphone", cell.deepCopy());
		u.addProperty("CultureInfo", str(r, "CultureCode"));
		u.addProperty("DeviceKey", str(r, "DeviceKey"));
		u.addProperty("FunctionalRole", PATIENT);
		u.addProperty("ID", id);
		u.addProperty("ShortID", String.valueOf(id));
		u.addProperty("IsTrial", trial);
		u.addProperty("SourceType", num(r, "SourceType"));
		users.put(key, u);
		logins.put(key, 0);
		return key;
	}

	private String trialOf(String deviceKey) {
		for (JsonObject u : users.values()) {
			if (num(u, "IsTrial") == 1 && !deviceKey.isEmpty() && deviceKey.equals(str(u, "DeviceKey"))) {
				return str(u, "Key");
			}
		}
		return null;
	}

	/** a new session: LoginInfoEx with the user, and the doctor who asked to connect (and the
	 * doctor's prescription: words and a video, served from host), if any */
	private JsonObject login(String key, String countryKey, String host) {
		String session = guid();
		sessions.put(session, key);
		JsonObject s = new JsonObject(), info = new JsonObject(), u = users.get(key);
		s.addProperty("Key", session);
		s.addProperty("UserKey", key);
		s.addProperty("CountryKey", countryKey.isEmpty() ? str(obj(u, "Cellphone"), "CountryKey") : countryKey);
		info.add("Session", s);
		info.add("UserInfo", u.deepCopy());
		int n = logins.merge(key, 1, Integer::sum);
		info.addProperty("IsFirstLogin", n == 1 ? 1 : 0);
		for (String k : edges.keySet()) {
			String[] ft = k.split(">");
			if (ft[1].equals(key) && role(ft[0]) == DOCTOR && !info.has("DoctorProfile")) {
				info.add("DoctorProfile", doctor(ft[0]));
				if (users.get(ft[0]).has("Prescription")) {
					JsonObject p = obj(users.get(ft[0]), "Prescription").deepCopy();
					obj(p, "Video").addProperty("VideoUrl", "http://" + host + str(obj(p, "Video"), "VideoUrl"));
					info.add("Prescription", p);
				}
			}
		}
		return info;
	}

	/** the fields a user edits: text that is given, Gender and BodyHeight when not 0 */
	private void edit(JsonObject u, JsonObject src) {
		for (String f : EDIT_TEXT) {
			if (!str(src, f).isEmpty()) {
				u.addProperty(f, str(src, f));
			}
		}
		if (num(src, "Gender") != 0) {
			u.addProperty("Gender", num(src, "Gender"));
		}
		if (dbl(src, "BodyHeight") != 0) {
			u.addProperty("BodyHeight", dbl(src, "BodyHeight"));
		}
		u.addProperty("LastUpdatedStamp", now());
	}

	private JsonObject profileOf(String key) {
		JsonObject p = users.get(key).deepCopy();
		p.addProperty("UserKey", key);
		profiles.getOrDefault(key, new JsonObject()).entrySet().forEach(e -> p.add(e.getKey(), e.getValue().deepCopy()));
		return p;
	}

	/** the user's conditions: keys of MainDisease and OtherDisease */
	private Set<String> diseasesOf(String key) {
		Set<String> s = new LinkedHashSet<String>();
		JsonObject p = profiles.getOrDefault(key, new JsonObject());
		List<JsonElement> items = new ArrayList<JsonElement>();
		items.add(p.get("MainDisease"));
		arr(p, "OtherDisease").forEach(items::add);
		for (JsonElement e : items) {
			if (e != null && e.isJsonObject()) {
				JsonObject d = obj(e.getAsJsonObject(), "DiseaseItem");
				for (String f : new String[] { "ThirdPartyIdentity", "Key" }) {
					if (!str(d, f).isEmpty()) {
						s.add(str(d, f));
					}
				}
			}
		}
		return s;
	}

	private JsonObject doctor(String key) {
		JsonObject d = users.get(key).deepCopy();
		d.addProperty("UserKey", key);
		return d;
	}

	// ---- connections

	int role(String key) {
		return users.containsKey(key) ? num(users.get(key), "FunctionalRole") : 0;
	}

	boolean accepted(String a, String b) {
		Edge e = edges.get(a + ">" + b);
		return e != null && e.accepted;
	}

	/** the user, or someone connected with the user */
	boolean linked(String me, String other) {
		return me.equals(other) || accepted(me, other) || accepted(other, me);
	}

	private boolean canAct(String me, String owner) {
		return owner.isEmpty() || linked(me, owner);
	}

	private List<String> connected(String me) {
		List<String> l = new ArrayList<String>();
		for (String k : edges.keySet()) {
			String[] ft = k.split(">");
			if (ft[0].equals(me) && accepted(me, ft[1])) {
				l.add(ft[1]);
			}
		}
		return l;
	}

	/** the session's user, or a user connected with them */
	private String target(Call c, String key) throws Fail {
		String me = c.me();
		if (key.isEmpty()) {
			return me;
		}
		if (!users.containsKey(key) || !linked(me, key)) {
			throw new Fail("no such user in the circle");
		}
		return key;
	}

	private String mine(Call c, String key) throws Fail {
		if (!key.isEmpty() && !key.equals(c.me())) {
			throw new Fail("not your profile");
		}
		return c.me();
	}

	/** the answer to a request that the other user sent */
	private JsonElement respond(Call c, int perm) throws Fail {
		JsonObject r = c.obj();
		String me = c.me(), other = str(r, "TargetUserKey");
		Edge asked = edges.get(other + ">" + me);
		if (asked == null || asked.accepted) {
			throw new Fail("no request pending");
		}
		if (num(r, "Response") == ACCEPT) {
			Edge e = edges.computeIfAbsent(me + ">" + other, k -> new Edge());
			e.perm = perm;
			e.tag = str(r, "Tag");
			e.name = str(r, "DisplayName");
			e.accepted = asked.accepted = true;
		} else if (num(r, "Response") == REJECT) {
			edges.remove(other + ">" + me);
		} else {
			throw new Fail("no answer");
		}
		return new JsonPrimitive(other);
	}

	private String nameOf(String key) {
		JsonObject u = users.get(key);
		String n = str(u, "DisplayName");
		if (n.isEmpty()) {
			n = (str(u, "FirstName") + " " + str(u, "LastName")).trim();
		}
		return n.isEmpty() ? str(obj(u, "Cellphone"), "PhoneNumber") : n;
	}

	private JsonObject summary(String me, String other) {
		JsonObject u = users.get(other), s = new JsonObject();
		for (String f : new String[] { "Key", "State", "CreatedStamp", "LastUpdatedStamp", "FirstName", "LastName",
				"AvatarURL", "Gender", "Birthday" }) {
			if (u.has(f)) {
				s.add(f, u.get(f));
			}
		}
		Edge to = edges.get(me + ">" + other), by = edges.get(other + ">" + me);
		s.addProperty("PermissionToTarget", to == null ? 0 : to.perm);
		s.addProperty("PermissionByTarget", by == null ? 0 : by.perm);
		return s;
	}

	/** another user as the user's lists show them, with their latest message and unread count */
	private JsonObject iconInfo(String me, String other) {
		JsonObject u = users.get(other), i = new JsonObject();
		for (String f : new String[] { "Key", "CreatedStamp", "LastUpdatedStamp", "FunctionalRole", "AvatarCode",
				"AvatarURL", "Gender", "Birthday", "JobTitle", "ProgramList" }) {
			if (u.has(f)) {
				i.add(f, u.get(f).deepCopy());
			}
		}
		Edge e = edges.get(me + ">" + other);
		i.addProperty("State", 0);
		i.addProperty("DisplayName", e == null || e.name.isEmpty() ? nameOf(other) : e.name);
		i.addProperty("Tag", e == null ? "" : e.tag);
		i.addProperty("PermissionValue", e == null ? 0 : e.perm);
		String seen = viewed.getOrDefault(me + ">" + other, "");
		int unread = 0;
		JsonObject latest = null;
		for (JsonObject msg : between(me, other)) {
			latest = msg;
			if (str(msg, "To").equals(me) && str(msg, "LastUpdatedStamp").compareTo(seen) > 0) {
				unread++;
			}
		}
		i.addProperty("LastViewedStamp", seen);
		i.addProperty("UnreadMessageCount", unread);
		i.addProperty("UnreadChartCount", 0);
		i.addProperty("LatestMessageContent", latest == null ? "" : str(latest, "Content"));
		i.addProperty("LatestMessageStamp", latest == null ? "" : str(latest, "LastUpdatedStamp"));
		return i;
	}

	/** the messages between two users, oldest first */
	private List<JsonObject> between(String a, String b) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject msg : messages) {
			String f = str(msg, "From"), t = str(msg, "To");
			if ((f.equals(a) && t.equals(b)) || (f.equals(b) && t.equals(a))) {
				l.add(msg);
			}
		}
		return l;
	}

	// ---- the generic store

	Map<String, Entry> family(String f) {
		return store.computeIfAbsent(f, k -> new LinkedHashMap<String, Entry>());
	}

	/** stores an object under its Key (a new one when it has none), for its owner */
	private Entry save(Call c, String f, JsonObject given) throws Fail {
		String me = c.me();
		JsonObject o = given.deepCopy();
		String owner = !str(o, "TargetUserKey").isEmpty() ? str(o, "TargetUserKey")
				: !str(o, "UserKey").isEmpty() ? str(o, "UserKey") : me;
		if (!users.containsKey(owner) || !linked(me, owner)) {
			throw new Fail("not in the circle");
		}
		String key = str(o, "Key");
		if (key.isEmpty()) { // one preference per name, one setting per log type, one reminder per time
			for (Entry e : family(f).values()) {
				boolean same = f.equals("UserPreference") ? matches(o, e.obj, "Application") && matches(o, e.obj, "Identity")
						: f.equals("LogReminderConfig") ? num(o, "LogType") == num(e.obj, "LogType")
						: f.equals("LogReminder") && num(o, "LogType") == num(e.obj, "LogType")
								&& str(o, "ReminderStamp").equals(str(e.obj, "ReminderStamp"));
				if (same && e.owner.equals(owner)) {
					key = str(e.obj, "Key");
				}
			}
		}
		key = key.isEmpty() ? guid() : key;
		Entry old = family(f).get(key);
		if (old != null && !old.owner.equals(owner)) {
			throw new Fail("key in use");
		}
		String stamp = now();
		o.addProperty("Key", key);
		o.addProperty("CreatedStamp", old != null ? str(old.obj, "CreatedStamp")
				: str(o, "CreatedStamp").isEmpty() ? stamp : str(o, "CreatedStamp"));
		o.addProperty("LastUpdatedStamp", stamp);
		for (String k : new String[] { "TargetUserKey", "UserKey" }) {
			if (o.has(k) && str(o, k).isEmpty()) {
				o.addProperty(k, owner);
			}
		}
		// pictures go to the files; the log keeps their key
		JsonObject pic = f.equals("MealLog") ? o : f.equals("LabTestLog") ? obj(o, "IndicatorPanel") : null;
		if (pic != null && !str(pic, "ByteBase64String").isEmpty()) {
			byte[] b = Base64.getMimeDecoder().decode(str(pic, "ByteBase64String"));
			String fileKey = str(pic, "BinaryKey").isEmpty() ? key : str(pic, "BinaryKey");
			files.put(fileKey, b);
			pic.addProperty("BinaryKey", fileKey);
			pic.addProperty("ByteBase64String", "");
			if (f.equals("MealLog")) {
				pic.addProperty("BinarySHA1", sha1(b));
			}
		}
		Entry e = new Entry(owner, o);
		family(f).put(key, e);
		return e;
	}

	/** a Query/Get request: the owner's objects (and the shared ones), changed since a stamp */
	private JsonArray query(Call c, String f) throws Fail {
		JsonObject r = c.obj();
		String who = target(c, !str(r, "TargetUserKey").isEmpty() ? str(r, "TargetUserKey") : str(r, "UserKey"));
		// another user's logs and drug reminders only as their permission to the asker allows
		Edge granted = edges.get(who + ">" + c.me());
		if (!who.equals(c.me()) && (Arrays.asList(LOGS).contains(f) || f.equals("DrugRemind"))
				&& (granted == null || (granted.perm & LOGS_PERMISSION) == 0)) {
			throw new Fail("not permitted");
		}
		String since = "";
		for (String k : new String[] { "LastRetrievedStamp", "LastSyncStamp", "PreviousSyncTime" }) {
			since = since.isEmpty() ? str(r, k) : since;
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (Entry e : family(f).values()) {
			if ((e.owner.equals(who) || e.owner.isEmpty()) && str(e.obj, "LastUpdatedStamp").compareTo(since) > 0) {
				list.add(e.obj);
			}
		}
		list.sort(Comparator.comparing(HealthService::logStamp));
		if (bool(r, "OrderDesc")) {
			Collections.reverse(list);
		}
		JsonArray a = new JsonArray();
		for (JsonObject o : list) {
			if (num(r, "Count") <= 0 || a.size() < num(r, "Count")) {
				a.add(o.deepCopy());
			}
		}
		return a;
	}

	private JsonElement b64(String name) throws Fail {
		String n = name.substring(name.lastIndexOf('/') + 1);
		byte[] b = files.containsKey(n) ? files.get(n) : n.contains(".") ? files.get(n.substring(0, n.lastIndexOf('.'))) : null;
		if (b == null) {
			for (Map.Entry<String, byte[]> x : files.entrySet()) {
				b = b == null && x.getKey().startsWith(n + ".") ? x.getValue() : b;
			}
		}
		if (b == null) {
			throw new Fail("no such file");
		}
		return new JsonPrimitive(Base64.getEncoder().encodeToString(b));
	}

	// ---- feed

	private JsonElement like(Call c, boolean like) throws Fail {
		String me = c.me(), key = c.keys().isEmpty() ? "" : c.keys().get(0);
		Entry e = family("Feed").get(key);
		if (e == null || !linked(me, e.owner)) {
			throw new Fail("no such feed");
		}
		Set<String> s = likes.computeIfAbsent(key, k -> new LinkedHashSet<String>());
		if (like) {
			s.add(me);
		} else {
			s.remove(me);
		}
		return new JsonPrimitive(String.valueOf(s.size()));
	}

	private JsonObject feedView(String me, Entry e, int comments) {
		JsonObject v = e.obj.deepCopy();
		String key = str(v, "Key");
		decorate(v, e.owner);
		Set<String> s = likes.getOrDefault(key, Collections.<String>emptySet());
		JsonArray praise = new JsonArray(), list = new JsonArray();
		for (String u : s) {
			praise.add(summary(me, u));
		}
		v.add("PraiseUserList", praise);
		v.addProperty("PraiseCount", s.size());
		v.addProperty("IsPraisedByOperator", s.contains(me));
		List<Entry> cs = new ArrayList<Entry>();
		for (Entry x : family("Feed").values()) {
			if (key.equals(str(x.obj, "ReferFeedKey")) && num(x.obj, "Type") == 1) {
				cs.add(0, x);
			}
		}
		for (Entry x : cs) {
			if (comments <= 0 || list.size() < comments) {
				JsonObject cv = x.obj.deepCopy();
				decorate(cv, x.owner);
				list.add(cv);
			}
		}
		v.addProperty("CommentCount", cs.size());
		v.add("Comments", list);
		return v;
	}

	private void decorate(JsonObject feed, String owner) {
		JsonObject u = users.get(owner);
		feed.addProperty("DisplayName", nameOf(owner));
		for (String f : new String[] { "AvatarURL", "AvatarCode", "AvatarKey" }) {
			if (!str(u, f).isEmpty()) {
				feed.addProperty(f, str(u, f));
			}
		}
	}

	// ---- reports

	/** the month's logs of a user, per log type: counts, and the readings against the standards, which go with it */
	private JsonObject report(String who, String month) {
		JsonObject out = new JsonObject();
		YearMonth ym = YearMonth.parse(month);
		out.addProperty("MonthSpan", ym.atDay(1) + " ~ " + ym.atEndOfMonth());
		for (int type = 1; type < LOGS.length; type++) {
			List<JsonObject> logs = new ArrayList<JsonObject>();
			for (Entry e : family(LOGS[type]).values()) {
				if (e.owner.equals(who) && logStamp(e.obj).startsWith(month)) {
					logs.add(e.obj);
				}
			}
			if (logs.isEmpty()) {
				continue;
			}
			JsonObject sec = new JsonObject();
			sec.addProperty("LogType", type);
			sec.addProperty("Count", logs.size());
			for (JsonElement se : arr(data, "reportStandards")) {
				JsonObject st = se.getAsJsonObject();
				if (num(st, "LogType") != type) {
					continue;
				}
				String item = str(st, "ProjectItem");
				double sum = 0, min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
				int n = 0, above = 0, below = 0;
				for (JsonObject log : logs) {
					double v = dbl(log, item);
					if (log.has(item) && !str(log, item).isEmpty()) {
						n++;
						sum += v;
						min = Math.min(min, v);
						max = Math.max(max, v);
						above += st.has("LessEqual") && v > dbl(st, "LessEqual") ? 1 : 0;
						below += st.has("GreaterEqual") && v < dbl(st, "GreaterEqual") ? 1 : 0;
					}
				}
				if (n > 0) {
					JsonObject x = new JsonObject();
					x.addProperty("Unit", str(st, "Unit"));
					x.addProperty("Average", Math.round(sum / n * 10) / 10.0);
					x.addProperty("Min", min);
					x.addProperty("Max", max);
					x.addProperty("Total", sum);
					if (st.has("LessEqual") || st.has("GreaterEqual")) {
						x.addProperty("Above", above);
						x.addProperty("Below", below);
						x.addProperty("InRange", n - above - below);
					}
					sec.add(item, x);
				}
			}
			out.add(LOGS[type], sec);
		}
		JsonArray tips = new JsonArray();
		for (Entry e : family("ReportDoctorRobertTips").values()) {
			if (e.owner.equals(who) && str(e.obj, "CreatedStamp").startsWith(month)) {
				tips.add(str(e.obj, "Content"));
			}
		}
		out.add("Tips", tips);
		out.add("NormalMeasureStandard", arr(data, "reportStandards"));
		return out;
	}

	/** when a log was taken: on the device, else when it was dosed or made */
	static String logStamp(JsonObject o) {
		for (String k : new String[] { "EndpointLocalCreatedStamp", "DoseStamp", "CreatedStamp" }) {
			if (!str(o, k).isEmpty()) {
				return str(o, k);
			}
		}
		return "";
	}

	// ---- small helpers

	String now() {
		lastMs = Math.max(System.currentTimeMillis(), lastMs + 1);
		return STAMP.format(Instant.ofEpochMilli(lastMs));
	}

	static String guid() {
		return UUID.randomUUID().toString();
	}

	static String digits(String s) {
		return s == null ? "" : s.replaceAll("\\D", "");
	}

	/** a GlobalCellphoneNumber's number, digits only: the key of the phone */
	static String phone(JsonObject cell) {
		return digits(str(cell, "PhoneNumber"));
	}

	static String str(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
	}

	static double dbl(JsonObject o, String k) {
		try {
			return Double.parseDouble(str(o, k).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int num(JsonObject o, String k) {
		return (int) dbl(o, k);
	}

	static boolean bool(JsonObject o, String k) {
		return str(o, k).equals("true") || str(o, k).equals("1");
	}

	static JsonObject obj(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	static JsonArray arr(JsonObject o, String k) {
		return arr(o == null ? null : o.get(k));
	}

	static JsonArray arr(JsonElement e) {
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	static boolean matches(JsonObject want, JsonObject have, String k) {
		return str(want, k).isEmpty() || str(want, k).equals(str(have, k));
	}

	static JsonArray one(JsonElement e) {
		JsonArray a = new JsonArray();
		a.add(e);
		return a;
	}

	static JsonArray toArray(List<JsonElement> l) {
		JsonArray a = new JsonArray();
		l.forEach(a::add);
		return a;
	}

	/** page (from 1) of size count; count 0 gives all */
	static JsonArray page(List<JsonElement> l, int page, int count) {
		if (count <= 0) {
			return toArray(l);
		}
		int from = Math.max(page - 1, 0) * count;
		return toArray(l.subList(Math.min(from, l.size()), Math.min(from + count, l.size())));
	}

	/** the items of the asked language (CultureCode like en-us), or all when none is */
	static List<JsonElement> byCulture(JsonArray items, String culture) {
		List<JsonElement> all = new ArrayList<JsonElement>(), l = new ArrayList<JsonElement>();
		String lang = culture.toLowerCase().split("-")[0];
		for (JsonElement e : items) {
			all.add(e.deepCopy());
			if (!lang.isEmpty() && str(e.getAsJsonObject(), "CultureCode").toLowerCase().startsWith(lang)) {
				l.add(e.deepCopy());
			}
		}
		return l.isEmpty() ? all : l;
	}

	static String md5(String s) {
		return hex("MD5", s.getBytes(StandardCharsets.UTF_8));
	}

	static String sha1(byte[] b) {
		return hex("SHA-1", b);
	}

	private static String hex(String alg, byte[] b) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance(alg).digest(b)) {
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
