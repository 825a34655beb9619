/*
 * Tests WebService against a local HttpServer that answers every request with the status named in
 * the path and echoes the method, Content-Type, AppVersion header and body in a JSON reply. A
 * request to base + "404" therefore gets status 404. The tests check that post sends JSON with a
 * version header, that an error status comes back in the response instead of an exception, that
 * media content is left as a readable stream, and that a closed port throws.
 */
package com.solvotra.tcmaps.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

	/**
	 * A new server for each test, started in startServer and stopped in stopServer.
	 */
	private HttpServer server;
	private String base;
	private WebService service;

	@Before
	public void startServer() throws Exception {
		service = new WebService(RuntimeEnvironment.getApplication());
		// Port 0 lets the system pick a free port, and backlog 0 takes the default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Answers with the given status, echoing the method, headers and body it received.
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				ByteArrayOutputStream in = new ByteArrayOutputStream();
				InputStream body = ex.getRequestBody();
				// Reads the request body byte by byte until end of stream.
				for (int b; (b = body.read()) != -1; ) in.write(b);
				// The body is inserted into "got" as raw text, so it must itself be JSON, and an
				// empty body becomes null.
				String reply = "{\"result\":\"success\",\"method\":\"" + ex.getRequestMethod()
						+ "\",\"type\":\"" + ex.getRequestHeaders().getFirst("Content-Type")
						+ "\",\"version\":\"" + ex.getRequestHeaders().getFirst("AppVersion")
						+ "\",\"got\":" + (in.size() == 0 ? "null" : in.toString("UTF-8")) + "}";
				byte[] bytes = reply.getBytes("UTF-8");
				// The status comes from the path: "/404" becomes "404" and then 404. A path that
				// is not a number throws here.
				ex.sendResponseHeaders(Integer.parseInt(ex.getRequestURI().getPath().substring(1)), bytes.length);
				OutputStream out = ex.getResponseBody();
				out.write(bytes);
				// Closing the response body ends the exchange.
				out.close();
			}
		});
		server.start();
		// The base ends in "/", so tests append just the status code.
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopServer() {
		// A delay of 0 stops the server at once.
		server.stop(0);
	}

	@Test
	public void postSendsJsonWithVersionAndReadsReply() throws Exception {
		HttpResponseObject resp = service.post(base + "200", new JSONObject().put("a", 1));

		assertTrue(resp.success());
		JSONObject reply = new JSONObject(resp.getResponse());
		assertEquals("POST", reply.getString("method"));
		assertEquals("application/json", reply.getString("type"));
		// The AppVersion header was sent, since the server wrote the text "null" only when the
		// header was missing.
		assertFalse(reply.getString("version").equals("null"));
		// The posted JSON arrived intact as the "got" object.
		assertEquals(1, reply.getJSONObject("got").getInt("a"));
	}

	@Test
	public void errorStatusIsReturnedNotThrown() throws Exception {
		// A 404 comes back as a response with that status, not as an exception, and its body is
		// still readable.
		HttpResponseObject resp = service.get(base + "404");

		assertEquals(404, resp.getStatusCode());
		assertFalse(resp.success());
		assertTrue(resp.getResponse().contains("\"method\":\"GET\""));
	}

	@Test
	public void mediaBodyIsLeftAsStream() throws Exception {
		HttpResponseObject resp = service.getForMediaContent(base + "200");

		// getForMediaContent leaves the body unread; the bytes read from the stream must add up to
		// the reported content length.
		assertTrue(resp.getContentLength() > 0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = resp.getRawResponse().read()) != -1; ) out.write(b);
		assertEquals(resp.getContentLength(), out.size());
	}

	@Test
	public void unreachableServerThrows() throws Exception {
		// Binding and then closing a socket gives a local port with nothing listening, so the get
		// must throw.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		closed.close();
		try {
			service.get("http://127.0.0.1:" + closed.getLocalPort() + "/200");
			fail();
		} catch (Exception expected) {
		}
	}
}
