package common;

import java.io.File;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Base of the tests: each test class gets a temporary home folder, so a fresh database with the seed.
 */
public abstract class TestHome {
	protected static File home;

	@BeforeClass
	public static void createHome() throws Exception {
		home = Files.createTempDirectory("entsoft-test").toFile();
		// The program finds its home, and so its database, through this property. It is set before
		// any test of the class runs.
		System.setProperty("entsoft.home", home.getAbsolutePath());
	}

	@AfterClass
	public static void deleteHome() throws Exception {
		FileUtils.deleteQuietly(home);
	}
}
