/*
 * Each test builds a task the way Ant does and runs it. A fresh Project is initialised before
 * every test, the task is attached to it through task(), its setters are called, and execute()
 * runs it. The result is then checked through project properties or through files in the per-test
 * temporary folder. Tasks that talk to the network get local counterparts: a JDK HttpServer on a
 * free loopback port for the HTTP post, and an RMI registry with an in-memory Helen bound for the
 * Helen tasks. Tests that need a screen accept both a headless and a desktop environment.
 */
package com.lf.commons.ant;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.software7.apps.helen.remotecontrol.S7RemoteHelen;
import com.software7.export.PageConfig;
import com.sun.net.httpserver.HttpServer;

/**
 * Runs the commons Ant tasks inside an Ant project, as Ant does.
 */
class AntTasksTest {
	/**
	 * JUnit makes a new directory for each test and deletes it afterwards, so files written by one
	 * test never appear in another.
	 */
	@TempDir
	Path dir;
	Project project;

	@BeforeEach
	void project() {
		// A new project per test keeps the properties one test sets from being seen by the next.
		project = new Project();
		// init() loads Ant's built-in task and type definitions and its standard properties, as a
		// real build would have them.
		project.init();
	}

	/**
	 * Ant calls setProject on every task it creates, so execute() reads and sets properties on
	 * this test's project. The generic return gives back the concrete task type, so its setters
	 * can be called without a cast.
	 */
	private <T extends Task> T task(T task) {
		task.setProject(project);
		return task;
	}

	@Test
	void convertDateTaskRewritesThePattern() {
		// The value is parsed with the from-pattern and written with the to-pattern, so day, month
		// and year come out reordered and joined with dots.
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
		// With failOnError set, text that the from-pattern cannot parse must end the build with a
		// BuildException instead of only being logged.
		task.setFailOnError(true);
		assertThrows(BuildException.class, task::execute);
	}

	@Test
	void timestampTaskSetsThePropertyOnce() {
		// The stamp must lie between the clock readings taken before and after execute(), so it is
		// epoch milliseconds taken during the call.
		long before = System.currentTimeMillis();
		TimestampTask task = task(new TimestampTask());
		task.setProperty("stamp");
		task.execute();
		long stamp = Long.parseLong(project.getProperty("stamp"));
		assertTrue(stamp >= before && stamp <= System.currentTimeMillis());
		// The second run points the task at a property that already holds "1". The value must stay
		// as it was, so the task does not replace a property that is already set.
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
		// Only the presence of the two keys is checked, because the address and host name depend
		// on the machine running the test.
		assertNotNull(properties.getProperty("ant.lf.ip"));
		assertNotNull(properties.getProperty("ant.lf.hostname"));
	}

	@Test
	void httpPostTaskStoresTheAnswer() throws Exception {
		// Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
		// The handler answers with the request body prefixed by "got ".
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", exchange -> {
			byte[] body = exchange.getRequestBody().readAllBytes();
			byte[] answer = ("got " + new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			// Passing the exact body length sends a fixed Content-Length instead of a chunked
			// response.
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		try {
			Path request = Files.writeString(dir.resolve("request.txt"), "ping");
			HttpPostTask task = task(new HttpPostTask());
			task.setFile(request.toString());
			// The URL is built from the port the server actually bound, read back from its
			// address.
			task.setTo("http://127.0.0.1:" + server.getAddress().getPort() + "/echo");
			task.setContentType("text/plain");
			task.setEncoding("UTF-8");
			task.setProperty("answer");
			task.setFailOnError(true);
			task.execute();
			// The request file holds "ping", so the stored answer is "got ping".
			assertEquals("got ping", project.getProperty("answer"));
		} finally {
			// Stopping in finally frees the port even when an assertion fails. A delay of 0 closes
			// the server at once.
			server.stop(0);
		}
	}

	@Test
	void pdfMetaTaskWritesTheMetadata() throws Exception {
		File in = dir.resolve("in.pdf").toFile();
		// A one-paragraph PDF is built with the com.lowagie API as input. close() finishes the
		// document and writes it to the file.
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
		// Overwrite is set because the output file may already exist.
		task.setOverwrite(true);
		task.execute();
		PdfReader reader = new PdfReader(out.getPath());
		// The metadata lands in the PDF info dictionary under the standard "Title" and "Author"
		// keys.
		assertEquals("Digest report", reader.getInfo().get("Title"));
		assertEquals("LF", reader.getInfo().get("Author"));
	}

	@Test
	void classpathTaskListsTheJarsOfTheDirectories() throws Exception {
		// The folder holds b.jar, a.jar and notes.txt. The expected "/lib/a.jar|/lib/b.jar" shows
		// three things: only .jar files count, they are sorted by name whatever their creation
		// order, and they are joined with '|'. In "absolute" mode the paths start at basedir, not
		// at the file system root.
		Path lib = Files.createDirectories(dir.resolve("lib"));
		Files.createFile(lib.resolve("b.jar"));
		Files.createFile(lib.resolve("a.jar"));
		Files.createFile(lib.resolve("notes.txt"));
		ClasspathTask task = task(new ClasspathTask());
		task.setBasedir(dir.toString());
		task.setJardirs("lib");
		task.setMode("absolute");
		task.setProperty("cp");
		task.setFailOnError(true);
		task.execute();
		assertEquals("/lib/a.jar|/lib/b.jar", project.getProperty("cp"));
	}

	@Test
	void fileSizeTaskSetsTheFormattedSize() throws Exception {
		// The file holds 1234 zero bytes. The pattern "#,##0" with the "en" locale groups
		// thousands with a comma, which gives "1,234".
		Path file = Files.write(dir.resolve("data.bin"), new byte[1234]);
		FileSizeTask task = task(new FileSizeTask());
		task.setFile(file.toString());
		task.setPattern("#,##0");
		task.setLocale("en");
		task.setProperty("size");
		task.setFailOnError(true);
		task.execute();
		assertEquals("1,234", project.getProperty("size"));
	}

	@Test
	void desktopOpenTaskOpensOrReportsThatItCant() {
		List<String> messages = new ArrayList<>();
		// Overriding messageLogged catches every logged message in the list instead of printing
		// it.
		project.addBuildListener(new DefaultLogger() {
			@Override
			public void messageLogged(BuildEvent event) {
				messages.add(event.getMessage());
			}
		});
		DesktopOpenTask task = task(new DesktopOpenTask());
		task.setFile(dir.resolve("missing.txt").toString());
		task.setFailOnError(true);
		// Two outcomes pass, since the test cannot know whether the machine has a desktop. Without
		// one, the task must log "No desktop here" and return. With one, opening the missing file
		// must fail with a message that names it. Anything else fails an assertion.
		try {
			task.execute();
			// no desktop here: said so
			assertTrue(messages.stream().anyMatch(m -> m.startsWith("No desktop here")), messages.toString());
		} catch (BuildException e) {
			// a desktop, which can't open a missing file
			assertTrue(e.getMessage().contains("missing.txt"));
		}
	}

	/** Helen as the RMI registry on 127.0.0.1 shows it to the Helen tasks. */
	static class Helen implements S7RemoteHelen {
		/**
		 * Helen only records what the tasks sent it, so the tests can check the arguments after
		 * the remote call has returned.
		 */
		File project;
		PageConfig config;
		String target;

		@Override
		public void openProject(File projectFile) {
			project = projectFile;
		}

		@Override
		public void exportToPDF(PageConfig config, String coverPage, String pdfTarget) {
			this.config = config;
			target = pdfTarget;
		}
	}

	/** Runs an action while a Helen is bound on a free loopback port. */
	private void withHelen(Helen helen, HelenAction action) throws Exception {
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		// The factory binds every server socket to the loopback address only.
		RMIServerSocketFactory server = port -> new ServerSocket(port, 50, loopback);
		int port;
		// A throw-away socket on port 0 finds a free port. It is closed again so the registry can
		// bind that port.
		try (ServerSocket free = new ServerSocket(0, 50, loopback)) {
			port = free.getLocalPort();
		}
		// A null client factory makes clients use the default sockets.
		Registry registry = LocateRegistry.createRegistry(port, null, server);
		// Port 0 exports Helen on an anonymous port, through the same loopback factory.
		S7RemoteHelen stub = (S7RemoteHelen) UnicastRemoteObject.exportObject(helen, 0, null, server);
		try {
			// The stub is bound under "S7RemoteHelen", the name the Helen tasks look it up by on
			// this port.
			registry.bind("S7RemoteHelen", stub);
			action.run(port);
		} finally {
			// Unexporting with force=true runs in finally, so cleanup happens even when the action
			// fails. The registry uses a fixed object id, so the next test could not create its
			// own registry in this JVM while this one is still exported.
			UnicastRemoteObject.unexportObject(helen, true);
			UnicastRemoteObject.unexportObject(registry, true);
		}
	}

	/**
	 * This is a functional interface so a lambda can receive the registry port and throw checked
	 * exceptions.
	 */
	interface HelenAction {
		void run(int port) throws Exception;
	}

	@Test
	void helenCheckTaskTellsWhetherHelenRuns() throws Exception {
		withHelen(new Helen(), port -> {
			HelenCheckTask task = task(new HelenCheckTask());
			task.setPort(String.valueOf(port));
			task.setProperty("helen.running");
			task.execute();
			// While Helen is bound, the check must store "true".
			assertEquals("true", project.getProperty("helen.running"));
		});
		int closed;
		// The socket is opened and closed at once, so nothing listens on that port. The task must
		// store "false" there instead of throwing.
		try (ServerSocket free = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
			closed = free.getLocalPort();
		}
		HelenCheckTask task = task(new HelenCheckTask());
		task.setPort(String.valueOf(closed));
		// A separate property keeps the earlier "true" from standing in for the second result.
		task.setProperty("helen.down");
		task.execute();
		assertEquals("false", project.getProperty("helen.down"));
	}

	@Test
	void helenPdfTaskExportsThroughHelen() throws Exception {
		Path helenProject = Files.writeString(dir.resolve("manual.hln"), "project");
		// The page settings are a properties file. "as_chapter=1 2" is split on spaces into the
		// level array {"1", "2"}, and "height=842" reaches Helen as the number 842.
		Path pages = Files.writeString(dir.resolve("pages.properties"), String.join("\n",
				"height=842", "width=595", "bottom_margin=20", "top_margin=20", "left_margin=30",
				"right_margin=30", "font_size=10", "text_align=left", "line_height=12",
				"header_displayed=true", "header=Manual", "footer_displayed=false", "footer=",
				"as_chapter=1 2", "pagebreak_before=1", "break_midword=false"));
		Helen helen = new Helen();
		withHelen(helen, port -> {
			HelenPDFTask task = task(new HelenPDFTask());
			task.setPort(String.valueOf(port));
			task.setProjectFile(helenProject.toString());
			task.setPageConfig(pages.toString());
			task.setPDFTarget(dir.resolve("manual.pdf").toString());
			task.setFailOnError(true);
			task.execute();
		});
		// The file, the target and the parsed page settings must reach Helen unchanged through the
		// RMI call.
		assertEquals(helenProject.toFile(), helen.project);
		assertEquals(dir.resolve("manual.pdf").toString(), helen.target);
		assertEquals(842, helen.config.getHeight());
		assertArrayEquals(new String[] { "1", "2" }, helen.config.getLevel());
	}

	@Test
	void jwsResourceTaskWritesAndChecksTheResourceList() throws Exception {
		Path jars = Files.createDirectories(dir.resolve("jws"));
		Files.createFile(jars.resolve("app.jar"));
		Files.createFile(jars.resolve("lib.jar"));
		String map = dir.resolve("resources.txt").toString();
		// Write mode records one absolute path per jar of the file set in the map file, which
		// gives two lines for app.jar and lib.jar.
		JWSResourceTask write = task(new JWSResourceTask());
		write.setMode("write");
		write.setMapfile(map);
		FileSet jarSet = new FileSet();
		jarSet.setProject(project);
		jarSet.setDir(jars.toFile());
		jarSet.setIncludes("*.jar");
		write.addConfiguredFileset(jarSet);
		write.setFailOnError(true);
		write.execute();
		List<String> lines = Files.readAllLines(Path.of(map));
		assertEquals(2, lines.size());
		assertTrue(lines.contains(jars.resolve("app.jar").toAbsolutePath().toString()));

		// Check mode compares the map with the same file set. It passes while they agree.
		JWSResourceTask check = task(new JWSResourceTask());
		check.setMode("check");
		check.setMapfile(map);
		check.addConfiguredFileset(jarSet);
		check.setFailOnError(true);
		check.execute();
		// After lib.jar is deleted, the map and the file system disagree, so rerunning the same
		// check must fail.
		Files.delete(jars.resolve("lib.jar"));
		assertThrows(BuildException.class, check::execute);
	}

	@Test
	void randomTaskWritesTheRandomData() throws Exception {
		Path file = dir.resolve("random.bin");
		RandomTask task = task(new RandomTask());
		task.setFile(file.toString());
		// The length is given in bytes as text, so the file must hold exactly 256 bytes.
		task.setLength("256");
		task.setFailOnError(true);
		task.execute();
		byte[] data = Files.readAllBytes(file);
		assertEquals(256, data.length);
		// A second run must write fresh random bytes over the file, so the contents must differ.
		// Two equal 256-byte draws are practically impossible.
		task.execute();
		assertFalse(java.util.Arrays.equals(data, Files.readAllBytes(file)));
	}

	@Test
	void passphraseTaskTakesThePassphraseFromTheRandomFile() throws Exception {
		Path random = dir.resolve("random.bin");
		RandomTask randomTask = task(new RandomTask());
		randomTask.setFile(random.toString());
		// No length is set, so the random file gets the task's default size.
		randomTask.execute();
		Path out = dir.resolve("passphrase.properties");
		PassphraseTask task = task(new PassphraseTask());
		task.setRandomFile(random.toString());
		task.setFile(out.toString());
		// The expected phrase is 24 characters of letters, digits, '_' and '-', stored under the
		// given property in the properties file.
		task.setLength("24");
		task.setProperty("ext.passphrase");
		task.setFailOnError(true);
		task.execute();
		Properties first = new Properties();
		try (InputStream in = Files.newInputStream(out)) {
			first.load(in);
		}
		String phrase = first.getProperty("ext.passphrase");
		assertTrue(phrase.matches("[A-Za-z0-9_-]{24}"), phrase);
		// A second run over the same random file must give the same phrase, so the phrase depends
		// only on that file's bytes.
		task.execute();
		Properties second = new Properties();
		try (InputStream in = Files.newInputStream(out)) {
			second.load(in);
		}
		assertEquals(phrase, second.getProperty("ext.passphrase"));

		// A random file that does not exist must fail the build, since failOnError is set.
		task.setRandomFile(dir.resolve("none.bin").toString());
		assertThrows(BuildException.class, task::execute);
	}

	/**
	 * This searches the component tree depth first and returns the first password field found, or
	 * null if there is none.
	 */
	private static javax.swing.JPasswordField passwordField(java.awt.Container container) {
		for (java.awt.Component c : container.getComponents()) {
			if (c instanceof javax.swing.JPasswordField) {
				return (javax.swing.JPasswordField) c;
			}
			if (c instanceof java.awt.Container) {
				javax.swing.JPasswordField found = passwordField((java.awt.Container) c);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	void loginTaskAsksInADialog() throws Exception {
		LoginTask task = task(new LoginTask());
		task.setUser("ann");
		task.setFailOnError(true);
		// Without a screen the dialog cannot be shown, so the task must fail instead of hanging.
		if (java.awt.GraphicsEnvironment.isHeadless()) {
			assertThrows(BuildException.class, task::execute);
			return;
		}
		// execute() blocks until the dialog is answered, so a second thread answers it. It polls
		// the static dialog frame every 50 ms until the frame is showing. Then, on the event
		// thread, it types the password and clicks the default button.
		Thread answer = new Thread(() -> {
			try {
				while (LoginTask.dialogFrame == null || !LoginTask.dialogFrame.isShowing()) {
					Thread.sleep(50);
				}
				javax.swing.SwingUtilities.invokeAndWait(() -> {
					javax.swing.JRootPane root = LoginTask.dialogFrame.getRootPane();
					passwordField(root).setText("secret");
					root.getDefaultButton().doClick();
				});
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		answer.start();
		task.execute();
		// The join is bounded to 10 seconds so a stuck helper thread cannot hold the test forever.
		answer.join(10000);
		// The user given to the task and the password typed into the dialog come back as
		// ant.lf.user and ant.lf.password.
		assertEquals("ann", project.getProperty("ant.lf.user"));
		assertEquals("secret", project.getProperty("ant.lf.password"));
	}

	@Test
	void messageCodesConvertTaskWritesTheCodesAsHtml() throws Exception {
		// The layout is i18n/<locale>/<domain>.properties for the code texts, plus
		// i18n/<locale>/mcodes/<number>.html for optional detail. Only code DEMO0002 has a detail
		// page, 0002.html.
		Path codes = Files.createDirectories(dir.resolve("i18n/eng_US/mcodes"));
		Files.writeString(codes.getParent().resolve("DEMO.properties"), "DEMO0001=The file could not be read\nDEMO0002=The digest does not match\n");
		Files.writeString(codes.resolve("0002.html"), "<p>The file has changed since its digest was made.</p>\n");
		File out = dir.resolve("mcodes.html").toFile();
		MessageCodesConvertTask task = task(new MessageCodesConvertTask());
		task.setIndir(dir.resolve("i18n").toString());
		task.setLocale("eng_US");
		task.setDomain("DEMO");
		task.setFormat("cms_html");
		task.setOutfile(out.getPath());
		task.setOverwrite(true);
		task.setFailOnError(true);
		task.execute();
		String html = Files.readString(out.toPath());
		// Each code is written as its code, a non-breaking space and its text. For DEMO0002 the
		// detail from 0002.html is also included.
		assertTrue(html.contains("DEMO0002:&nbsp;The digest does not match"), html);
		assertTrue(html.contains("The file has changed since its digest was made."), html);
	}

	@Test
	void notesConvertTaskWritesTheReleaseNotesAsHtml() throws Exception {
		// The notes hold one category, one edition and one product with a single new entry in that
		// category and edition.
		Path notes = Files.writeString(dir.resolve("release_notes.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<release_notes locale=\"eng_US\"><category id=\"core\">Core</category><edition id=\"std\">Standard</edition>"
				+ "<product id=\"d30\" name=\"Digester 3.0\" date=\"2013-05-17\">"
				+ "<entry change=\"new\" categories=\"core\" editions=\"std\" date=\"2013-05-17\"><title>Digests in Ant</title>"
				+ "<text><line>Ant tasks make and check digests.</line></text></entry></product></release_notes>\n");
		File out = dir.resolve("release_notes.html").toFile();
		NotesConvertTask task = task(new NotesConvertTask());
		task.setInfile(notes.toString());
		task.setOutfile(out.getPath());
		task.setFormat("cms_html");
		task.setResourcepath("resource");
		task.setEncoding("UTF-8");
		task.setOverwrite(true);
		task.setFailOnError(true);
		task.execute();
		String html = Files.readString(out.toPath());
		// The product heading is the product name followed by its date attribute in parentheses.
		assertTrue(html.contains("<h2>Digester 3.0 (2013-05-17)</h2>"), html);
		assertTrue(html.contains("Digests in Ant") && html.contains("Core"), html);
	}

	@Test
	void jhMinimizeTaskShrinksTheHelpImages() throws Exception {
		Path images = Files.createDirectories(dir.resolve("help/images"));
		// A 48x48 PNG is listed in the help map and shown from intro.html, so both references must
		// be rewritten.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", images.resolve("about.png").toFile());
		Path map = Files.writeString(dir.resolve("help/map.jhm"), "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n"
				+ "<map version=\"2.0\"><mapID target=\"about.icon\" url=\"images/about.png\"/><mapID target=\"intro\" url=\"intro.html\"/></map>\n");
		Path intro = Files.writeString(dir.resolve("help/intro.html"), "<html><body><img src=\"images/about.png\"/> Digester help</body></html>\n");
		JHMinimizeTask task = task(new JHMinimizeTask());
		task.setMapFile(map.toString());
		// A shrink of 50 halves the size, so the 48-pixel-wide image becomes 24 pixels wide. It is
		// written as a GIF, and the ".png" references in the map and the HTML are changed to
		// ".gif".
		task.setShrink("50");
		task.setFailOnError(true);
		task.execute();
		assertTrue(Files.readString(map).contains("images/about.gif"));
		assertTrue(Files.readString(intro).contains("images/about.gif"));
		assertEquals(24, javax.imageio.ImageIO.read(images.resolve("about.gif").toFile()).getWidth());
	}
}
