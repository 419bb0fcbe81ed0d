/*
 * Each test puts a file, or a folder it cannot delete, where the cached user configuration lives,
 * runs the step once and checks what is left: the cache, the results entry and the ordered message
 * types. The tests are skipped, not failed, when MELVETOR_DATA is unset.
 */
package com.melvetor.aes.dou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeNotNull;

import com.melvetor.common.util.authentication.UserRequestWO;
import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.dou.UpdateStep;
import com.melvetor.ren.common.value.messaging.DataOnlyUpdateMessage;
import com.melvetor.ren.common.value.messaging.DataOnlyUpdateMessageTypeEnum;
import com.melvetor.ren.common.value.messaging.MessageService;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * AesExportStep run the way the data-only update engine runs a step: created by class name and
 * called through UpdateStep with the engine's message service, step configuration and results,
 * on the expert system the program starts (its stand-in, which has no user-defined data).
 */
public class AesExportStepTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Message types in the order the step sent them.
	 */
	private final List<DataOnlyUpdateMessageTypeEnum> messages = new ArrayList<DataOnlyUpdateMessageTypeEnum>();
	/**
	 * Step configuration and results, passed as the engine's maps; results is where the step
	 * leaves its output.
	 */
	private final Map<String, Object> config = new HashMap<String, Object>();
	private final Map<String, Object> results = new HashMap<String, Object>();
	/** The engine's message service: keeps the type of each message sent. */
	private final MessageService engine = (MessageService) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { MessageService.class }, new InvocationHandler() {
				// Every call returns null; only send is recorded, by the type of its
				// DataOnlyUpdateMessage.
				public Object invoke(Object proxy, Method method, Object[] args) {
					if (method.getName().equals("send")) {
						messages.add(((DataOnlyUpdateMessage) args[0]).getType());
					}
					return null;
				}
			});
	/** The cached AES user configuration the step drops. */
	private Path cache;

	@Before
	public void setUp() throws Exception {
		String data = System.getenv("MELVETOR_DATA");
		assumeNotNull(data);
		// The file the step must delete; its folder is created so the tests can put a file or a
		// folder there.
		cache = Paths.get(data, "aes", "Externalization", "aescache", "cachedAesUserConfig.auc");
		Files.createDirectories(cache.getParent());
		// The step casts this entry to UserRequestWO; an empty request is enough here.
		config.put("AES_USER_REQUEST", new UserRequestWO());
	}

	private void runStep() throws Exception {
		// newInstance needs a public no-argument constructor, and the cast checks that the class
		// implements UpdateStep.
		UpdateStep step = (UpdateStep) Class.forName("com.melvetor.aes.dou.AesExportStep").newInstance();
		step.performUpdate(folder.newFile("update.kbu"), engine, config, results);
	}

	@Test
	public void theStepDropsTheCacheExportsAndHandsOnTheResult() throws Exception {
		Files.write(cache, new byte[] { 1 });

		runStep();

		assertFalse(Files.exists(cache));
		// Compares by toString: the provider is stored under this key with no export and an empty
		// report.
		assertEquals("AesUpdateResultProviderWO[export=null, report=[]]", String.valueOf(results.get("AES_UPDATE_RESULT_PROVIDER")));
		assertEquals(Arrays.asList(DataOnlyUpdateMessageTypeEnum.AES_EXPORT_STARTED,
				DataOnlyUpdateMessageTypeEnum.AES_EXPORT_COMPLETE), messages);
	}

	@Test
	public void aCacheThatCannotBeDroppedFailsTheStepWithoutAResult() throws Exception {
		// a folder that is not empty in the cache file's place
		Files.createDirectories(cache);
		// A folder holding a file cannot be deleted, so the step fails when it drops the cache.
		Files.write(cache.resolve("left.txt"), new byte[] { 1 });
		try {
			runStep();
			fail("the step went on without dropping the cache");
		} catch (DataOnlyUpdateStepException expected) {
			// the engine rolls back and stops the update on this exception
		} finally {
			// The file goes before the folder, since only an empty folder can be deleted; this
			// runs in finally so no folder is left behind for the next run.
			Files.delete(cache.resolve("left.txt"));
			Files.delete(cache);
		}
		// The failed step must leave no result for the engine to pick up.
		assertFalse(results.containsKey("AES_UPDATE_RESULT_PROVIDER"));
		assertEquals(Arrays.asList(DataOnlyUpdateMessageTypeEnum.AES_EXPORT_STARTED,
				DataOnlyUpdateMessageTypeEnum.AES_EXPORT_FAILED), messages);
	}
}
