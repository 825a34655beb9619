/*
 * Stand-in for the dealer backend, not the real server: contact sync, server time and version check
 * under tcmaps-contact/, surveys under survey/, the planner and coaching calls under tcmapsm-api/API/, and the
 * plain placeholder images, videos and AR apps, answered from and stored into the data of BackendStub.
 */
package stub.backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

class SyncApi {

	/** The header carrying the app version on contact and survey calls (R.string.apiversionheadername). */
	static final String VERSION_HEADER = "X-ApiVersion";
	/** The payload keys each contact sync type answers with, by sync type (0 = all). */
	private static final String USER_DATA = "customerPayloads contactInfoPayloads customerInterestPayloads notePayloads"
			+ " appointmentPayloads customerLogPayloads tradeInInfoPayloads";
	private static final String SPEC = "specificationGroupPayloads specificationFieldPayloads specificationVariantPayloads"
			+ " specificationVariantFieldPayloads";
	private static final String INIT = "leadStatusPayloads statePayloads districtPayloads makersPayloads customerReasonLostPayloads";
	private static final String[] TYPES = {USER_DATA + " " + SPEC + " leadSourcePayloads " + INIT,
			"customerPayloads contactInfoPayloads customerInterestPayloads", "", "notePayloads", "appointmentPayloads",
			"customerLogPayloads", "", "tradeInInfoPayloads", SPEC, "leadSourcePayloads", INIT};
	private static final String[] ID_KEYS = {"idtCustomer", "idtNotes", "idtContactInfo", "id"};

	private final BackendStub stub;

	SyncApi(BackendStub stub) {
		this.stub = stub;
	}

	Object answer(String service, BackendStub.Req r) throws Exception {
		if (service.equals("F"))
			return media(r);
		if (service.equals("M"))
			return planner(r);
		if (r.path.equals("time"))
			return System.currentTimeMillis();
		JSONObject user = stub.bySessionKey(r);
		if (user == null)
			throw new BackendStub.Fail(401, "invalid session key");
		if (service.equals("S"))
			return survey(r, user);
		switch (r.path) {
			case "apkVersionValidate":
				return new JSONObject().put("apiVersionValid", stub.versionOk(r.header(VERSION_HEADER)));
			case "contactsync":
				if (!stub.versionOk(r.header(VERSION_HEADER)))
					throw new BackendStub.Fail(403, "Minimum apk version is " + stub.data.getString("minimumVersion"));
				return contactSync(r.body, user.getString("username"));
		}
		throw new BackendStub.Fail(404, "no such path " + r.path);
	}

	/** Stores the user's uploaded rows, then answers every payload key, filled for the sync type. */
	private JSONObject contactSync(JSONObject b, String username) throws Exception {
		JSONObject all = stub.data.getJSONObject("contacts");
		if (!all.has(username))
			all.put(username, new JSONObject());
		JSONObject mine = all.getJSONObject(username), lookups = stub.data.getJSONObject("lookups");
		long now = System.currentTimeMillis(), last = b.optLong("lastsyncdate");
		for (String key : USER_DATA.split(" ")) {
			JSONArray up = b.optJSONArray(key);
			for (int i = 0; up != null && i < up.length(); i++) {
				JSONObject row = up.getJSONObject(i).put("_mod", now);
				if (key.equals("customerPayloads")) // the lead number the app already knows
					row.put("_vsmKnown", row.optString("vsmLeadNo"));
				upsert(mine, key, row);
			}
		}
		int type = b.optInt("synctype");
		JSONObject out = new JSONObject().put("lastsyncdate", now).put("synctype", type).put("transid", b.opt("transid"));
		for (String key : (TYPES[0] + " vsmPayloads").split(" "))
			out.put(key, JSONObject.NULL);
		for (String key : (type >= 0 && type < TYPES.length ? TYPES[type] : "").split(" ")) {
			if (key.isEmpty())
				continue;
			boolean fetchAll = key.startsWith("spec") ? b.optBoolean("fetchAllForCompareSheet")
					: key.startsWith("leadSource") && b.optBoolean("fetchAllForLeadSource");
			JSONObject from = USER_DATA.contains(key) ? mine : lookups;
			out.put(key, stub.since(from.optJSONArray(key), fetchAll ? Long.MIN_VALUE : last, null));
		}
		// customers whose lead number was assigned here since the app last saw them
		JSONArray customers = out.optJSONArray("customerPayloads"), vsm = new JSONArray();
		for (int i = 0; customers != null && i < customers.length(); i++) {
			JSONObject c = customers.getJSONObject(i);
			if (!c.optString("vsmLeadNo").isEmpty() && !c.optString("vsmLeadNo").equals(c.optString("_vsmKnown")))
				vsm.put(c.put("_vsmKnown", c.optString("vsmLeadNo")));
		}
		if (vsm.length() > 0)
			out.put("vsmPayloads", vsm);
		return out;
	}

	private static void upsert(JSONObject store, String key, JSONObject row) throws Exception {
		if (!store.has(key))
			store.put(key, new JSONArray());
		JSONArray rows = store.getJSONArray(key);
		for (String id : ID_KEYS) {
			if (!row.has(id))
				continue;
			for (int i = 0; i < rows.length(); i++) {
				if (String.valueOf(rows.getJSONObject(i).opt(id)).equals(String.valueOf(row.get(id)))) {
					rows.put(i, row);
					return;
				}
			}
			break;
		}
		rows.put(row);
	}

	private Object survey(BackendStub.Req r, JSONObject user) throws Exception {
		JSONArray surveys = stub.data.getJSONArray("surveys");
		String code = r.body.optString("surveyCode");
		JSONObject found = null;
		for (int i = 0; i < surveys.length(); i++) {
			JSONObject s = surveys.getJSONObject(i);
			String ids = "," + new JSONArray(s.optString("presentationIds", "[]")).join(",") + ",";
			if (s.getString("code").equals(code) || ids.contains("," + r.body.optString("presentationId", "x") + ","))
				found = s;
		}
		switch (r.path) {
			case "surveyList":
				JSONArray open = new JSONArray();
				for (int i = 0; i < surveys.length(); i++) {
					JSONObject s = surveys.getJSONObject(i);
					if (s.getLong("start") <= System.currentTimeMillis() && System.currentTimeMillis() <= s.getLong("end"))
						open.put(s);
				}
				return new JSONObject().put("surveys", open);
			case "checkGotSurvey":
				return new JSONObject().put("surveyCode", found == null ? JSONObject.NULL : found.getString("code"));
			case "saveAnswered":
				JSONArray answers = r.body.optJSONArray("answereds");
				for (int i = 0; answers != null && i < answers.length(); i++)
					stub.record("answers", answers.getJSONObject(i).put("user", user.getString("username")));
				return new JSONObject().put("saved", answers == null ? 0 : answers.length());
		}
		if (found == null)
			throw new BackendStub.Fail(404, "no survey " + code);
		if (r.path.equals("getSurvey"))
			return found;
		if (r.path.equals("report"))
			return new JSONObject().put("chartImage", Base64.getEncoder().encodeToString(chart(found)));
		throw new BackendStub.Fail(404, "no such path " + r.path);
	}

	/** A bar chart PNG of the average rating of each question of the survey. */
	private byte[] chart(JSONObject survey) throws Exception {
		JSONArray questions = survey.getJSONArray("surveyQuestions"), answers = stub.data.optJSONArray("answers");
		BufferedImage img = new BufferedImage(40 * questions.length() + 20, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(new Color(0x1976D2));
		for (int q = 0; q < questions.length(); q++) {
			double sum = 0, n = 0;
			for (int i = 0; answers != null && i < answers.length(); i++) {
				JSONObject a = answers.getJSONObject(i);
				if (a.optString("question").equals(questions.getJSONObject(q).getString("code"))) {
					sum += a.optInt("rate");
					n++;
				}
			}
			int h = n == 0 ? 0 : (int) (100 * sum / n / survey.getInt("ratingEnd"));
			g.fillRect(20 + 40 * q, 110 - h, 24, h);
		}
		return png(img);
	}

	/** Sales targets, coaching notes and follow-up actions: the T2 calls, with their error envelope. */
	private JSONObject planner(BackendStub.Req r) throws Exception {
		JSONObject user = stub.byToken(r);
		if (!stub.versionOk(r.header("AppVersion")))
			return t2Error("503", "Minimum apk version is " + stub.data.getString("minimumVersion"));
		if (user == null)
			return t2Error("501", "login session has expired");
		String name = user.getString("username");
		JSONObject out = new JSONObject().put("result", "success")
				.put("titleDate", new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));
		switch (r.path) {
			case "planner/getSalesTargetDet/":
				return out.put("bodyObject", stub.data.getJSONObject("targets").optJSONObject(name));
			case "coachment/getCoachingNoteForPastMAPS/":
				return out.put("body", new JSONArray().put(new JSONObject()
						.put("coachingNotesList", stub.since(stub.data.getJSONArray("coaching"), Long.MIN_VALUE, name))));
			case "planner/getProsFollowUpBySA/":
				return out.put("bodyObject", new JSONObject()
						.put("followUpActionBySA", stub.since(stub.data.getJSONArray("followUps"), Long.MIN_VALUE, name)));
			case "planner/updateFollowUpAction/":
				JSONArray rows = stub.since(stub.data.getJSONArray("followUps"), Long.MIN_VALUE, name);
				for (int i = 0; i < rows.length(); i++) {
					if (rows.getJSONObject(i).getString("followupid").equals(r.body.optString("sa_action"))) {
						rows.getJSONObject(i).put("_mod", System.currentTimeMillis())
								.put("completiondate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").format(new Date()));
						return out;
					}
				}
				return t2Error("500", "no such follow-up action");
		}
		throw new BackendStub.Fail(404, "no such path " + r.path);
	}

	private static JSONObject t2Error(String code, String message) throws Exception {
		JSONObject body = new JSONObject().put("error", code).put("message", message);
		// follow-up actions read the lowercase key, the other calls "Body"
		return new JSONObject().put("result", "Error").put("Body", body).put("body", body);
	}

	/** The address file, and plain placeholder images (one solid colour each) and videos. */
	private Object media(BackendStub.Req r) throws Exception {
		if (r.path.equals("linkBase.txt"))
			return "http://" + r.header("Host") + "/";
		if (r.path.startsWith("img/")) {
			BufferedImage img = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.getHSBColor((r.path.hashCode() & 0xff) / 255f, 0.4f, 0.85f));
			g.fillRect(0, 0, 64, 40);
			return png(img);
		}
		if (r.path.startsWith("video/")) // an empty MP4: just its file type box
			return new byte[] {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0};
		if (r.path.startsWith("ar/") && r.path.endsWith(".apk")) // an AR app: an empty APK (zip) archive
			return new byte[] {'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		throw new BackendStub.Fail(404, "no such path " + r.path);
	}

	private static byte[] png(BufferedImage img) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
