/*
 * Checks that Robolectric created CyledorApplication and that the four native libraries are
 * loaded. Each one is found by its lib<name>.so file name in /proc/self/maps, which on Linux lists
 * the files mapped into the running process.
 */
package com.cyledor.watertwo_cyledor;

import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CyledorApplicationTest {

	@Test
	public void applicationLoadsTheFourNativeLibraries() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof CyledorApplication);
		String maps = new String(Files.readAllBytes(Paths.get("/proc/self/maps")), StandardCharsets.UTF_8);
		for (String lib : new String[] {"megjb", "joygamesdk", "fmodex", "walaber"}) {
			assertTrue(lib, maps.contains("lib" + lib + ".so"));
		}
	}
}
