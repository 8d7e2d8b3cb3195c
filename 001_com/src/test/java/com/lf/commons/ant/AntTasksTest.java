package com.lf.commons.ant;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.sun.net.httpserver.HttpServer;

/**
 * Runs the commons Ant tasks inside an Ant project, as Ant does.
 */
class AntTasksTest {
	@TempDir
	Path dir;
	Project project;

	@BeforeEach
	void project() {
		project = new Project();
		project.init();
	}

	private <T extends Task> T task(T task) {
		task.setProject(project);
		return task;
	}

	@Test
	void convertDateTaskRewritesThePattern() {
		project.setProperty("built", "2013-05-17");
		ConvertDateTask task = task(new ConvertDateTask());
		task.setFromProperty("built");
		task.setFromPattern("yyyy-MM-dd");
		task.setToProperty("shown");
		task.setToPattern("dd.MM.yyyy");
		task.execute();
		assertEquals("17.05.2013", project.getProperty("shown"));
	}

	@Test
	void convertDateTaskFailsOnAnUnparsableDate() {
		project.setProperty("built", "not a date");
		ConvertDateTask task = task(new ConvertDateTask());
		task.setFromProperty("built");
		task.setFromPattern("yyyy-MM-dd");
		task.setToProperty("shown");
		task.setToPattern("dd.MM.yyyy");
		task.setFailOnError(true);
		assertThrows(BuildException.class, task::execute);
	}

	@Test
	void timestampTaskSetsThePropertyOnce() {
		long before = System.currentTimeMillis();
		TimestampTask task = task(new TimestampTask());
		task.setProperty("stamp");
		task.execute();
		long stamp = Long.parseLong(project.getProperty("stamp"));
		assertTrue(stamp >= before && stamp <= System.currentTimeMillis());
		project.setProperty("kept", "1");
		task.setProperty("kept");
		task.execute();
		assertEquals("1", project.getProperty("kept"));
	}

	@Test
	void propertiesTaskWritesTheNetworkProperties() throws Exception {
		File file = dir.resolve("net.properties").toFile();
		PropertiesTask task = task(new PropertiesTask());
		task.setCategory("net");
		task.setFile(file.getPath());
		task.execute();
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		}
		assertNotNull(properties.getProperty("ant.lf.ip"));
		assertNotNull(properties.getProperty("ant.lf.hostname"));
	}

	@Test
	void httpPostTaskStoresTheAnswer() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", exchange -> {
			byte[] body = exchange.getRequestBody().readAllBytes();
			byte[] answer = ("got " + new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		try {
			Path request = Files.writeString(dir.resolve("request.txt"), "ping");
			HttpPostTask task = task(new HttpPostTask());
			task.setFile(request.toString());
			task.setTo("http://127.0.0.1:" + server.getAddress().getPort() + "/echo");
			task.setContentType("text/plain");
			task.setEncoding("UTF-8");
			task.setProperty("answer");
			task.setFailOnError(true);
			task.execute();
			assertEquals("got ping", project.getProperty("answer"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	void pdfMetaTaskWritesTheMetadata() throws Exception {
		File in = dir.resolve("in.pdf").toFile();
		Document document = new Document();
		PdfWriter.getInstance(document, new FileOutputStream(in));
		document.open();
		document.add(new Paragraph("Digester"));
		document.close();
		File out = dir.resolve("out.pdf").toFile();
		PDFMetaTask task = task(new PDFMetaTask());
		task.setInput(in.getPath());
		task.setOutput(out.getPath());
		task.setTitle("Digest report");
		task.setAuthor("LF");
		task.setOverwrite(true);
		task.execute();
		PdfReader reader = new PdfReader(out.getPath());
		assertEquals("Digest report", reader.getInfo().get("Title"));
		assertEquals("LF", reader.getInfo().get("Author"));
	}
}
