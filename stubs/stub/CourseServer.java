/*
 * Stand-in for the course server, which can't be had here: a small NanoHTTPD server on loopback
 * that answers the app's requests from the data file stubs/courses.json and the banner images in
 * stubs/banner/, and keeps sessions, favourites and the times left of course authorisations in memory.
 */
package stub;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseServer extends NanoHTTPD {

	public final JSONObject data;
	/** session id -> user name */
	private final Map<String, String> sessions = new HashMap<String, String>();
	/** user name -> ids of the courses added to the favourites */
	public final Map<String, List<String>> favourites = new HashMap<String, List<String>>();

	public CourseServer(int port) throws Exception {
		super("127.0.0.1", port);
		data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/courses.json")), "UTF-8"));
	}

	@Override
	public synchronized Response serve(IHTTPSession session) {
		Map<String, String> parms = session.getParms();
		String path = session.getUri().replaceAll("^/+", "");
		String action = parms.get("action");
		String host = "http://" + session.getHeaders().get("host") + "/";
		String cookie = session.getHeaders().get("cookie");
		String user = cookie == null ? null : sessions.get(cookie.replace("JSESSIONID=", ""));
		try {
			if(path.equals("mobileIndexList.do")) {
				JSONArray banners = new JSONArray();
				for(int i = 0; i < data.getJSONArray("banners").length(); i++) {
					banners.put(new JSONObject().put("photoUrl", host + "banner/" + i + ".png").put("type", data.getJSONArray("banners").get(i)));
				}
				return json(new JSONObject().put("bannerList", banners).put("recommandList", courses("recommand")).put("hotCourseList", courses("hot")));
			} else if(path.equals("indexCourse.do")) {
				return json(new JSONObject().put("allCourseList", data.getJSONArray("courses")));
			} else if(path.startsWith("banner/")) {
				byte[] png = Files.readAllBytes(Paths.get("stubs/banner", path.replaceAll("\\D", "") + ".png"));
				return newFixedLengthResponse(Response.Status.OK, "image/png", new ByteArrayInputStream(png), png.length);
			} else if(path.equals("login.do")) {
				return login(parms.get("j_username"), parms.get("j_password"));
			} else if("videoUrlForMobile".equals(action)) {
				return newFixedLengthResponse(host + parms.get("id"));
			} else if(user == null) {
				return newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT, "not logged in");
			} else if("addCourseToFavourite".equals(action)) {
				if(!favourites.containsKey(user)) {
					favourites.put(user, new ArrayList<String>());
				}
				favourites.get(user).add(parms.get("id"));
				return json(new JSONObject().put("sS", "0"));
			} else if("batchDeductCourseAuthority".equals(action)) {
				return json(new JSONObject().put("deductOperList", new JSONObject().put("list", deduct(user, new JSONArray(parms.get("authoritiesToDeduct"))))));
			} else if("getVideoUrlForOfflineDownload".equals(action)) {
				String videoPath = data.getJSONObject("paths").optString(parms.get("id"));
				return videoPath.isEmpty() ? newFixedLengthResponse("") : json(new JSONObject().put("path", videoPath));
			}
		} catch(Exception e) {
			return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, e.toString());
		}
		return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, path);
	}

	private JSONArray courses(String flag) throws Exception {
		JSONArray courses = data.getJSONArray("courses"), list = new JSONArray();
		for(int i = 0; i < courses.length(); i++) {
			if(courses.getJSONObject(i).optBoolean(flag)) {
				list.put(courses.get(i));
			}
		}
		return list;
	}

	private Response login(String name, String password) throws Exception {
		for(int i = 0; i < data.getJSONArray("users").length(); i++) {
			JSONObject user = data.getJSONArray("users").getJSONObject(i);
			if(user.getString("name").equals(name) && user.getString("password").equals(password)) {
				if(user.has("refused")) {
					return json(new JSONObject().put("sS", "1").put("message", user.getString("refused")));
				}
				String id = UUID.randomUUID().toString();
				sessions.put(id, name);
				Response response = json(new JSONObject().put("sS", "0"));
				response.addHeader("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
				return response;
			}
		}
		return json(new JSONObject().put("sS", "1").put("message", "用户名或密码错误"));
	}

	/** takes timesToDeduct off the user's times left of each course content, and lists what is left */
	private JSONArray deduct(String user, JSONArray items) throws Exception {
		JSONObject left = data.getJSONObject("authorities").optJSONObject(user);
		JSONArray list = new JSONArray();
		for(int i = 0; left != null && i < items.length(); i++) {
			String id = items.getJSONObject(i).getString("courseContentId");
			if(left.has(id)) {
				left.put(id, left.getInt(id) - items.getJSONObject(i).getInt("timesToDeduct"));
				list.put(new JSONObject().put("courseContentId", id).put("timesLeft", left.getInt(id)));
			}
		}
		return list;
	}

	private Response json(JSONObject json) {
		return newFixedLengthResponse(Response.Status.OK, "application/json", json.toString());
	}
}
