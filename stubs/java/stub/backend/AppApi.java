/*
 * Stand-in for the dealer backend, not the real server: the JSON endpoints under tcmaps-api/API/
 * (login, access matrix, branches, product configs, stock, presentation, prices, transactions, labels,
 * feedback, quotation e-mail, password change and reset), answered from the seed data of BackendStub.
 */
package stub.backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

class AppApi {

	private final BackendStub stub;

	AppApi(BackendStub stub) {
		this.stub = stub;
	}

	Object answer(BackendStub.Req r) throws Exception {
		String p = r.path;
		JSONObject d = stub.data, b = r.body;
		if (p.startsWith("language/sync/")) {
			// nothing changed since the last sync: an empty answer, which the app takes as no news
			JSONArray labels = stub.since(d.getJSONArray("labels"), tail(p), null);
			return labels.length() == 0 ? "" : labels;
		}
		if (p.startsWith("presentation/sync/"))
			return stub.since(d.getJSONArray("cars"), tail(p), null);
		if (p.startsWith("presentation/syncPresentationOrder/")) {
			JSONArray cars = d.getJSONArray("cars"), order = new JSONArray();
			for (int i = 0; i < cars.length(); i++) {
				JSONObject car = cars.getJSONObject(i);
				order.put(new JSONObject().put("presentationId", car.get("presentationId"))
						.put("presentationOrder", i + 1).put("category", car.optString("category")));
			}
			return BackendStub.ok(order);
		}
		if (p.startsWith("priceEstimation/sync/"))
			return new JSONObject().put("result", "success")
					.put("lsSearchConditionObj", stub.since(d.getJSONArray("basePrices"), tail(p), null))
					.put("lsSearchResultObj", stub.since(d.getJSONArray("fees"), tail(p), null));
		switch (p) {
			case "userlogin/":
				return login(r);
			case "changepassword/":
				return changePassword(b);
			case "resetpassword":
				return resetPassword(b);
			case "getAllBranch/":
				return BackendStub.ok(d.getJSONArray("branches"));
		}
		// every other call carries the session token issued at login
		JSONObject user = stub.byToken(r);
		if (user == null)
			return BackendStub.error("access denied!", "501");
		String name = user.getString("username");
		long syncDate = b.optLong("syncDate", 0);
		switch (p) {
			case "updateRegId/":
				user.put("regId", b.optString("regId"));
				return BackendStub.ok("registration id updated");
			case "getAccessMatrices/":
				return BackendStub.ok(new JSONArray().put(new JSONObject().put("accessMatrixes", matrix(user))));
			case "productconfig/load/productCodeConfig/":
				return BackendStub.ok(stub.since(d.getJSONArray("products"), syncDate, null));
			case "productconfig/load/model/":
				return BackendStub.ok(distinct(stub.since(d.getJSONArray("products"), syncDate, null), null, "modelIdt", "modelDesc"));
			case "productconfig/load/modelType/":
				return BackendStub.ok(distinct(d.getJSONArray("products"), b.optString("modelIdt"), "modelTypeIdt", "modelTypeDesc"));
			case "productconfig/load/stockinfosumm/":
				// the whole summary: both stock tasks empty their table and store what comes back
				JSONArray stock = d.getJSONArray("stock"), rows = new JSONArray();
				for (int i = 0; i < stock.length(); i++) {
					JSONObject row = new JSONObject(stock.getJSONObject(i).toString());
					// the two stock tasks read the model group under different names
					rows.put(row.put("groupModelIdt", row.get("modelGroupIdt")).put("groupModelName", row.get("modelGroupName")));
				}
				return BackendStub.ok(rows);
			case "productconfig/load/stockByRegion/":
				return BackendStub.ok(regionStock(b.optLong("modelIdt"), b.optLong("modelTypeIdt")));
			case "transaction/sync-sep/":
				JSONArray tx = stub.since(d.getJSONArray("transactions"), syncDate, name), out = new JSONArray(), acc = new JSONArray();
				for (int i = 0; i < tx.length(); i++) {
					JSONObject row = new JSONObject(tx.getJSONObject(i).toString());
					JSONArray items = (JSONArray) row.remove("accessories");
					for (int j = 0; items != null && j < items.length(); j++)
						acc.put(items.getJSONObject(j).put("bookingId", row.get("bookingId")));
					out.put(row);
				}
				return new JSONObject().put("result", "success").put("transactions", out).put("accessories", acc);
			case "feedback/":
				if (b.optString("message").trim().isEmpty())
					return BackendStub.error("empty feedback", "500");
				stub.record("feedbacks", new JSONObject().put("user", name).put("message", b.getString("message")));
				return BackendStub.ok("feedback received");
			case "email/send/":
				if (!b.optString("email").contains("@"))
					return BackendStub.error("invalid e-mail address", "500");
				stub.record("emails", new JSONObject(b.toString()).put("user", name));
				return BackendStub.ok(b.optInt("action") == 2 ? "quotation sent" : "email sent");
		}
		if (p.startsWith("price-list/") && d.getJSONObject("pricelist").has(p.split("/")[1]))
			return BackendStub.ok(stub.since(d.getJSONObject("pricelist").getJSONArray(p.split("/")[1]), syncDate, null));
		throw new BackendStub.Fail(404, "no such path " + p);
	}

	private JSONObject login(BackendStub.Req r) throws Exception {
		JSONObject b = r.body, user = stub.user(b.optString("username"));
		if (user == null)
			return BackendStub.error("access denied!", "501");
		if (!user.getString("password").equals(b.optString("password")))
			return BackendStub.error("access denied!", null);
		if (!b.optString("gcmRedId").isEmpty())
			user.put("regId", b.getString("gcmRedId"));
		JSONObject branch = branch(user.getInt("branch"));
		String version = r.header("AppVersion") != null ? r.header("AppVersion") : b.optString("apiVersion", null);
		return BackendStub.ok(new JSONObject().put("token", stub.newToken(user.getString("username")))
				.put("username", user.getString("name")).put("idtRole", user.getInt("role"))
				.put("idtBranch", String.valueOf(branch.get("idtBranch"))).put("branchName", branch.getString("branchName"))
				.put("regionName", branch.getString("regionName")).put("minimumVersion", stub.versionOk(version))
				.put("firstLogin", user.optBoolean("firstLogin")).put("accessMatrixes", matrix(user)));
	}

	private JSONObject changePassword(JSONObject b) throws Exception {
		JSONObject user = stub.user(b.optString("userName"));
		if (user == null)
			return BackendStub.error("username/email not exist", "501");
		if (!user.getString("password").equals(b.optString("oldPassword")))
			return BackendStub.error("old password does not match", "500");
		user.put("password", b.getString("newPassword")).put("firstLogin", false);
		return BackendStub.ok("password changed");
	}

	/** Sets a new temporary password and records the e-mail that would carry it. */
	private JSONObject resetPassword(JSONObject b) throws Exception {
		String key = b.optString("resetKey");
		JSONArray users = stub.data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject user = users.getJSONObject(i);
			if (key.equalsIgnoreCase(user.getString("username")) || key.equalsIgnoreCase(user.optString("email"))) {
				String temp = UUID.randomUUID().toString().substring(0, 8) + "A1";
				user.put("password", temp).put("firstLogin", true);
				stub.record("outbox", new JSONObject().put("to", user.optString("email")).put("text", "Temporary password: " + temp));
				return BackendStub.ok("a new password was sent by e-mail");
			}
		}
		return BackendStub.error("username/email not exist", "501");
	}

	/** The access matrix of the user's role: one row per module, rights as "r", "c", "m", "d" letters. */
	private JSONArray matrix(JSONObject user) throws Exception {
		JSONArray modules = stub.data.getJSONArray("modules"), out = new JSONArray();
		JSONArray rights = stub.data.getJSONObject("roles").getJSONArray(String.valueOf(user.getInt("role")));
		for (int i = 0; i < modules.length(); i++) {
			String r = rights.optString(i, "-");
			out.put(new JSONObject().put("module_code", modules.getString(i)).put("moduleId", i + 1)
					.put("can_read", "" + r.contains("r")).put("can_create", "" + r.contains("c"))
					.put("can_modify", "" + r.contains("m")).put("can_delete", "" + r.contains("d")));
		}
		return out;
	}

	private JSONObject branch(int id) throws Exception {
		JSONArray branches = stub.data.getJSONArray("branches");
		for (int i = 0; i < branches.length(); i++) {
			if (branches.getJSONObject(i).getInt("idtBranch") == id)
				return branches.getJSONObject(i);
		}
		throw new BackendStub.Fail(500, "user without branch");
	}

	/** The IDO stock of a variant, one row per branch; above its threshold only the threshold is told. */
	private JSONArray regionStock(long model, long variant) throws Exception {
		JSONArray stock = stub.data.getJSONArray("stock"), products = stub.data.getJSONArray("products");
		JSONArray branches = stub.data.getJSONArray("branches"), rows = new JSONArray();
		for (int i = 0; i < stock.length(); i++) {
			JSONObject s = stock.getJSONObject(i);
			if (!"IDO".equals(s.getString("locationType")) || s.getLong("modelIdt") != model || s.getLong("variantIdt") != variant)
				continue;
			boolean above = s.getInt("curQty") > s.getInt("threshold");
			JSONObject row = new JSONObject().put("modelTypeIdt", s.get("variantIdt")).put("colorIdt", s.get("colorIdt"))
					.put("colorDesc", s.get("colorName")).put("colorCode", s.get("colorCode")).put("branchName", s.get("locationName"))
					.put("ebsQty", above ? s.getInt("threshold") : s.getInt("curQty")).put("threshold", above ? "AT" : "");
			for (int j = 0; j < branches.length(); j++)
				if (branches.getJSONObject(j).getString("regionEbsCode").equals(s.getString("regionCode")))
					row.put("locationDesc", branches.getJSONObject(j).getString("regionName"));
			for (int j = 0; j < products.length(); j++) {
				JSONObject pc = products.getJSONObject(j);
				if (pc.getLong("modelTypeIdt") == variant && pc.getLong("colorIdt") == s.getLong("colorIdt"))
					row.put("productConfigIdt", pc.get("productConfigIdt"));
			}
			rows.put(row);
		}
		return rows;
	}

	/** One row per distinct id among the product configs (of one model when given). */
	private static JSONArray distinct(JSONArray rows, String modelIdt, String id, String desc) throws Exception {
		Map<String, JSONObject> out = new LinkedHashMap<>();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (modelIdt == null || modelIdt.equals(row.optString("modelIdt")))
				out.put(row.optString(id), new JSONObject().put(id, row.get(id)).put(desc, row.get(desc)).put("syncStatus", "changed"));
		}
		return new JSONArray(out.values());
	}

	private static long tail(String path) {
		String last = path.replaceAll("/$", "");
		return Long.parseLong(last.substring(last.lastIndexOf('/') + 1));
	}
}
