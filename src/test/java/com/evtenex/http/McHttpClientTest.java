/*
 * Checks how the HTTP client builds requests and reports failures. It runs against an in-process
 * JDK HttpServer that records the method, path, raw query, content type and body of each request.
 * The server always answers with one fixed success JSON. Its URL reaches the client through the
 * evtenex.server system property, set before each test and cleared after it.
 */
package com.evtenex.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evtenex.protocol.GetCityCodeTask;
import com.evtenex.protocol.SetPhotoTask;
import com.framework.base.AppException;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class McHttpClientTest {

	private HttpServer server;
	/**
	 * volatile because the handler writes these on the server's thread and the test thread reads
	 * them after the request returns.
	 */
	private volatile String method, path, query, contentType, body;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which is read back for the property; a
		// backlog of 0 means the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			method = ex.getRequestMethod();
			path = ex.getRequestURI().getPath();
			query = ex.getRequestURI().getRawQuery();
			contentType = ex.getRequestHeaders().getFirst("Content-Type");
			ByteArrayOutputStream in = new ByteArrayOutputStream();
			InputStream is = ex.getRequestBody();
			// Reads the whole body byte by byte until end of stream, so a multipart payload is
			// kept entire.
			for (int b; (b = is.read()) >= 0;) {
				in.write(b);
			}
			body = new String(in.toByteArray(), StandardCharsets.UTF_8);
			// Every request gets this reply, so the GET test's city code 440100 comes from here,
			// not from the query.
			byte[] reply = "{\"status\":1,\"msg\":\"成功\",\"data\":{\"city\":440100}}".getBytes(StandardCharsets.UTF_8);
			// The length is the UTF-8 byte count, which differs from the character count because
			// the message is not ASCII.
			ex.sendResponseHeaders(200, reply.length);
			OutputStream os = ex.getResponseBody();
			os.write(reply);
			os.close();
		});
		server.start();
		System.setProperty("evtenex.server", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		server.stop(0);
		// Clearing the property keeps the URL from leaking into later tests.
		System.clearProperty("evtenex.server");
	}

	@Test
	public void getGoesToTheServerWithEncodedParams() throws Exception {
		GetCityCodeTask.CommonResponse r = new GetCityCodeTask().request("广州市");
		assertEquals("GET", method);
		assertEquals("/v2/index.php", path);
		// The route parameter s comes first, and the city name is percent-encoded from its UTF-8
		// bytes.
		assertEquals("s=/Home/Common/get_city_code&cityname=%E5%B9%BF%E5%B7%9E%E5%B8%82", query);
		assertTrue(r.isOk() && r.isStatusOk());
		assertEquals("成功", r.getMsg());
		assertEquals(440100, r.code);
	}

	@Test
	public void photoIsPostedAsMultipartWithParamsInQuery() throws Exception {
		File file = File.createTempFile("photo", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write("JPEGDATA".getBytes(StandardCharsets.UTF_8));
		out.close();
		SetPhotoTask.CommonResponse r = new SetPhotoTask().request("12", 7, file);
		assertEquals("POST", method);
		// Even on POST the plain parameters go in the query, while the file appears only as a
		// multipart part.
		assertTrue(query, query.startsWith("s=/Home/Coach/set_photo&"));
		assertTrue(query.contains("&uid=12") && query.contains("&type=7"));
		assertFalse(query.contains("file"));
		assertTrue(contentType.startsWith("multipart/form-data; boundary="));
		assertTrue(body.contains("name=\"file\"; filename=\"" + file.getName() + "\""));
		assertTrue(body.contains("JPEGDATA"));
		assertTrue(r.isOk() && r.isStatusOk());
	}

	@Test
	public void transportFailureIsAppException() {
		// Nothing is expected to listen on loopback port 1, so the connection fails; fail() is
		// reached only if no AppException is thrown.
		System.setProperty("evtenex.server", "http://127.0.0.1:1");
		try {
			new GetCityCodeTask().request("广州市");
			fail();
		} catch (AppException expected) {
		}
	}
}
