/*
 * Test business service that shows direct, nested-local and callback calls through the
 * BSContainer, plus a main method that runs the same calls as client or server. Each getter builds
 * a PepitoTestData tagged with getBsName(), and the nested variants wrap the data that another
 * registered service returns from getData(). The lifecycle hooks do nothing. main needs a role
 * name in args[0], loads that role's properties file, runs its calls and then blocks in the
 * session run loop.
 */
package com.melvetor.ren.bs;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.rest.SessionImpl;

import fr.melvetor.pepito.fwk.bs.AbstractBS;
import fr.melvetor.pepito.fwk.bs.BSContainer;
import fr.melvetor.pepito.util.RessourceManager;

import java.util.logging.Level;
import java.util.logging.Logger;

public class IPepitoTestBS extends AbstractBS implements IPepitoTest {

	private final static CommonLogger logger = new CommonLogger(IPepitoTestBS.class);

	@Override
	public void activateBS() {
	}

	public void destroyBS() {
	}

	public void passivateBS() {
	}
	
	@Override
	public PepitoTestData testCallbackNestData() {
		try {
			final String methodName = "testCallbackNestData()";
			System.out.println("In testCallbackNestedData");

			// The container lookup by name decides which implementation answers, so the result is
			// nested one level under this service's own message.
			IPepitoTest callback = (IPepitoTest) BSContainer.getContainer().find(
					"RemoteClientService");
			PepitoTestData callbackData = callback.getData();

			return new PepitoTestData(callbackData, "BSID: " + getBsName()
					+ ": " + "from testCallbackNestData");
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		// Reached only when the lookup or the remote call throws; the stack trace has been printed
		// and the caller gets null.
		return null;
	}

	@Override
	public PepitoTestData testLocalNestData() {
		final String methodName = "testLocalNestData()";
		System.out.println("In testLocalNestData()");
		// This method has no catch, so a failed lookup or call goes to the caller.
		IPepitoTest bs = (IPepitoTest) BSContainer.getContainer().find("LocalServerService");
		return new PepitoTestData(bs.getData(), "BSID: " + getBsName() + ":"
				+ " from testLocalNestData");
	}

	@Override
	public PepitoTestData getData() {
		final String methodName = "getData()";
		System.out.println("In getData()");
		return new PepitoTestData(null, "BSID: " + getBsName() + ": "
				+ "from getData");
	}

	/**
	 * args[0] is read before the try body does anything else, and with no arguments the index
	 * error is caught and printed by the outer catch.
	 */
	public static void main(String[] args) {
		try {
			Logger.getLogger("").setLevel(Level.FINEST);
			Logger.global.setLevel(Level.FINEST);
			logger.setLevel(Level.FINEST);

			// For example, args[0] = "client" loads /config/pepito/test/client.pepito.properties,
			// so the role name must match an existing file.
			RessourceManager.addPropertiesFile("/config/pepito/test/"
					+ args[0] + ".pepito.properties");

			// Client mode makes its calls on a separate thread so that the main thread can go on
			// straight into SessionImpl's run loop; the calls start about 5000 ms later.
			if (args[0].equals("client")) {
				Thread t = new Thread() {
					@Override
					public void run() {
						try {
							System.out.println("sleeping");
							Thread.sleep(5000);
							System.out.println("finished sleeping");
							IPepitoTest localBS = (IPepitoTest) BSContainer
									.getContainer().getBS(
											"LocalClientService");
							PepitoTestData data = localBS.getData();
							System.out.println("Local call -> " + data);

							IPepitoTest remoteBS = (IPepitoTest) BSContainer
									.getContainer().getBS(
											"RemoteServerService");
							data = remoteBS.getData();
							System.out.println("Remote call -> " + data);

							data = remoteBS.testLocalNestData();
							System.out.println("Remote call + server local -> "
									+ data);

							data = remoteBS.testCallbackNestData();
							System.out
									.println("Remote call w/callback -> "
											+ data);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				t.start();
			} else {
				IPepitoTest localBS = (IPepitoTest) BSContainer.getContainer()
						.getBS("LocalServerService");

				PepitoTestData data = localBS.getData();
				System.out.println("Local call -> " + data);

				IPepitoTest callback = (IPepitoTest) BSContainer.getContainer()
						.find("RemoteClientService");
				PepitoTestData callbackData = callback.getData();
				System.out.println("Remote call -> " + callbackData);

			}

			System.out.println("Entering Session Server run() loop");

			// Both roles end here, so this call must come after the role-specific setup above.
			SessionImpl.singleton().run();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
