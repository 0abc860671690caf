package com.cyledor.watertwo_cyledor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.evtetec.GameLib.Bridge.FileEncrypt.BridgeFileEncrypter;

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

	@Test
	public void encrypterWritesAndReadsBackThroughTheEngine() {
		String dir = RuntimeEnvironment.getApplication().getFilesDir().getPath();
		byte[] data = "{\"coins\":5}".getBytes(StandardCharsets.UTF_8);
		assertTrue(BridgeFileEncrypter.WriteAndEncrypt(data, data.length, dir, "profile.json", "key"));
		assertArrayEquals(data, BridgeFileEncrypter.ReadAndDecrypt(dir, "profile.json", "key"));
		assertNull(BridgeFileEncrypter.ReadAndDecrypt(dir, "missing.json", "key"));
	}
}
