package com.melvetor.aes.dou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeNotNull;

import com.melvetor.aes.ProgressListener;
import com.melvetor.aes.ds.transfer.out.AesExportUserDefinedDataDS;
import com.melvetor.aes.transfer.out.AesExportResultProviderWO;
import com.melvetor.aes.transfer.update.AesUpdateResultProviderWO;
import com.melvetor.common.exception.DSException;
import com.melvetor.common.util.authentication.UserRequestWO;
import com.melvetor.common.util.context.AtbgApplicationContext;
import com.melvetor.common.util.entrypoint.AesEntryPoint;
import com.melvetor.common.util.entrypoint.AesTemporaryStaticEntryPointHolder;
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
 * called through UpdateStep with the engine's message service, step configuration and results.
 */
public class AesExportStepTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final List<DataOnlyUpdateMessageTypeEnum> messages = new ArrayList<DataOnlyUpdateMessageTypeEnum>();
	private final Map<String, Object> config = new HashMap<String, Object>();
	private final Map<String, Object> results = new HashMap<String, Object>();
	/** The engine's message service: keeps the type of each message sent. */
	private final MessageService engine = (MessageService) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { MessageService.class }, new InvocationHandler() {
				public Object invoke(Object proxy, Method method, Object[] args) {
					if (method.getName().equals("send")) {
						messages.add(((DataOnlyUpdateMessage) args[0]).getType());
					}
					return null;
				}
			});
	private File exported;
	private boolean exportFails;

	@Before
	public void setUp() throws Exception {
		exported = folder.newFile("export.aes");
		final AesExportUserDefinedDataDS exportDS = new AesExportUserDefinedDataDS() {
			public AesExportResultProviderWO internalExport(ProgressListener progressListener) throws DSException {
				if (exportFails) {
					throw new DSException("export refused");
				}
				return new AesExportResultProviderWO(exported, Arrays.asList("3 rules exported"));
			}
		};
		final AtbgApplicationContext context = new AtbgApplicationContext() {
			public Object getBS(String name) {
				return AesExportUserDefinedDataDS.class.getName().equals(name) ? exportDS : null;
			}
		};
		AesTemporaryStaticEntryPointHolder.getInstance().setEntryPoint(new AesEntryPoint() {
			public void initialisation() {
			}

			public AtbgApplicationContext getAtbgApplicationContext() {
				return context;
			}
		});
		config.put("AES_USER_REQUEST", new UserRequestWO());
	}

	private void runStep() throws Exception {
		UpdateStep step = (UpdateStep) Class.forName("com.melvetor.aes.dou.AesExportStep").newInstance();
		step.performUpdate(folder.newFile("update.kbu"), engine, config, results);
	}

	@Test
	public void theStepDropsTheCacheExportsAndHandsOnTheResult() throws Exception {
		String data = System.getenv("MELVETOR_DATA");
		assumeNotNull(data);
		Path cache = Paths.get(data, "aes", "Externalization", "aescache", "cachedAesUserConfig.auc");
		Files.createDirectories(cache.getParent());
		Files.write(cache, new byte[] { 1 });

		runStep();

		assertFalse(Files.exists(cache));
		AesUpdateResultProviderWO result = (AesUpdateResultProviderWO) results.get("AES_UPDATE_RESULT_PROVIDER");
		assertTrue(String.valueOf(result), String.valueOf(result).contains(exported.toString()));
		assertEquals(Arrays.asList(DataOnlyUpdateMessageTypeEnum.AES_EXPORT_STARTED,
				DataOnlyUpdateMessageTypeEnum.AES_EXPORT_COMPLETE), messages);
	}

	@Test
	public void aFailedExportFailsTheStepWithoutAResult() throws Exception {
		exportFails = true;
		try {
			runStep();
			fail("the step went on after the export failed");
		} catch (DataOnlyUpdateStepException expected) {
			// the engine rolls back and stops the update on this exception
		}
		assertFalse(results.containsKey("AES_UPDATE_RESULT_PROVIDER"));
		assertEquals(Arrays.asList(DataOnlyUpdateMessageTypeEnum.AES_EXPORT_STARTED,
				DataOnlyUpdateMessageTypeEnum.AES_EXPORT_FAILED), messages);
	}
}
