/*
 * Startup runs in a fixed order: settings are loaded before logging is set up, and the Spring
 * context is built and published before anything looks up services. Only then is the window
 * assembled on the Swing thread, while the starting thread waits for it. Each working zone is
 * wired from its UI, controller and data service, and paired with one action.
 */
package com.melvetor.ren.client;

import com.melvetor.common.designpatterns.state.StateManager;
import com.melvetor.common.i18n.translator.Translator;
import com.melvetor.common.i18n.translator.TranslatorFactory;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.share.logging.LoggingSetup;
import com.melvetor.ren.aes.RenAesInitializer;
import com.melvetor.ren.client.views.dataonlyupdate.view.StartDataOnlyUpdateCmd;
import com.melvetor.ren.client.views.dataonlyupdate.wz.DataOnlyUpdateWKZoneController;
import com.melvetor.ren.client.views.dataonlyupdate.wz.DataOnlyUpdateWKZoneUI;
import com.melvetor.ren.client.views.generalconfig.view.GeneralConfigViewProxy;
import com.melvetor.ren.client.views.generalconfig.wz.GeneralConfigWKZoneController;
import com.melvetor.ren.client.views.generalconfig.wz.GeneralConfigWKZoneModel;
import com.melvetor.ren.client.views.generalconfig.wz.GeneralConfigWKZoneUI;
import com.melvetor.ren.cs.ClientServiceLocator;
import com.melvetor.ren.cs.test.RMITestCS;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.share.primitives.RENProperties;

import fr.melvetor.guitar.application.Application;
import fr.melvetor.guitar.bmxtoolkit.BmxAbstractAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.ClassPathResource;

/**
 * Starts the client: reads the settings (config/ren.properties, then the program arguments
 * key=value), builds the Spring context of the core server's services (config/clientConfig.xml)
 * and hands it to DSLookupUtil and the RMITestCS facade, starts the expert system's entry point the
 * commands look up, and opens the application window with the data-only update and general
 * configuration working zones. Closing the window ends the client.
 */
public class RenClient {

	private static final CommonLogger logger = new CommonLogger(RenClient.class);

	/** The Spring file of the client: proxies of the server's services. */
	static final String SPRING_CONFIG_FILE = "config/clientConfig.xml";

	/**
	 * @param args settings key=value (or -Dkey=value), over those of config/ren.properties
	 */
	public static void main(String[] args) throws Exception {
		RENProperties.load(args);
		LoggingSetup.setLogFileName("RenClient");
		start();
	}

	/**
	 * Builds the context and the entry point, then opens the window.
	 *
	 * @return the application (its window is shown)
	 */
	static Application start() throws Exception {
		AbstractApplicationContext context = createContext();
		// The context is published before RenAesInitializer runs and the window is built, so both
		// come after it is set.
		DSLookupUtil.setContext(context);
		// The rmiTestCS bean is fetched by name and type from the context it was defined in, then
		// given that same context.
		context.getBean("rmiTestCS", RMITestCS.class).setContext(context);
		RenAesInitializer.initialize();

		// A one-element array lets the anonymous Runnable, which can only capture final locals,
		// hand the application back.
		final Application[] application = new Application[1];
		// invokeAndWait builds the window on the Swing thread and blocks until that is done, so
		// application[0] is set when it is read below. Failures come back as
		// InvocationTargetException, covered by throws Exception.
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				application[0] = openWindow();
			}
		});
		// Host and port are read from system properties only for this log line.
		logger.info("start()", "Client started on the server http://" + System.getProperty("REN.http.host") + ":"
				+ System.getProperty("REN.http.port"));
		return application[0];
	}

	/**
	 * Loads the bean definitions of SPRING_CONFIG_FILE from the classpath. refresh instantiates
	 * the singletons, so the context is usable only after it returns.
	 */
	static AbstractApplicationContext createContext() {
		GenericApplicationContext context = new GenericApplicationContext();
		new XmlBeanDefinitionReader(context).loadBeanDefinitions(new ClassPathResource(SPRING_CONFIG_FILE));
		context.refresh();
		return context;
	}

	/**
	 * The application window with its two working zones; the general configuration is read.
	 */
	private static Application openWindow() {
		// All window, zone and action texts come from the translator, keyed by this class and a
		// text key.
		Translator translator = TranslatorFactory.getInstance().getTranslator();
		Application application = new Application(translator.getText(RenClient.class, "windowTitle"));

		DataOnlyUpdateWKZoneUI dataOnlyUpdateZone = new DataOnlyUpdateWKZoneUI(null);
		DataOnlyUpdateWKZoneController dataOnlyUpdateController = new DataOnlyUpdateWKZoneController(
				dataOnlyUpdateZone, ClientServiceLocator.getDataOnlyUpdateCS().getDataOnlyUpdateDS());
		// The command is a shared instance, configured here with a new StateManager and the zone's
		// controller before any action can run it.
		final StartDataOnlyUpdateCmd startUpdate = StartDataOnlyUpdateCmd.getInstance();
		startUpdate.config(new StateManager(), dataOnlyUpdateController);
		BmxAbstractAction startUpdateAction = new BmxAbstractAction() {
			private static final long serialVersionUID = 1L;

			// The command waits for the server; it runs outside the Swing thread, which shows its
			// progress meanwhile.
			@Override
			public void actionPerformed(ActionEvent e) {
				// Inside the Runnable, this would mean the Runnable, so the action is captured
				// here to pass to the command and to re-enable later.
				final BmxAbstractAction action = this;
				// Disabled while the command runs, so a second click cannot start a second update.
				setEnabled(false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							startUpdate.execute(action);
						} finally {
							// In finally, so the action is enabled again even if execute throws;
							// setEnabled goes back to the Swing thread through invokeLater.
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									action.setEnabled(true);
								}
							});
						}
					}
				}, "StartDataOnlyUpdateCmd").start();
			}
		};
		startUpdateAction.putValue(Action.NAME, translator.getText(RenClient.class, "startDataOnlyUpdateAction"));
		application.addWorkingZone(translator.getText(RenClient.class, "dataOnlyUpdateZone"), dataOnlyUpdateZone,
				startUpdateAction);

		GeneralConfigViewProxy generalConfigSource = new GeneralConfigViewProxy(
				ClientServiceLocator.getGeneralConfigCS().getGeneralConfigDS());
		GeneralConfigWKZoneModel generalConfigModel = new GeneralConfigWKZoneModel(generalConfigSource);
		GeneralConfigWKZoneUI generalConfigZone = new GeneralConfigWKZoneUI(generalConfigModel);
		final GeneralConfigWKZoneController generalConfigController = new GeneralConfigWKZoneController(
				generalConfigZone, generalConfigModel, generalConfigSource);
		// The controller listens to the model before the first refresh, so it is told of the
		// initial load.
		generalConfigModel.setModelChangeListener(generalConfigController);
		BmxAbstractAction saveAction = new BmxAbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Save runs directly on the Swing thread, unlike the update command.
				generalConfigController.save();
			}
		};
		saveAction.putValue(Action.NAME, translator.getText(RenClient.class, "saveGeneralConfigAction"));
		application.addWorkingZone(translator.getText(RenClient.class, "generalConfigZone"), generalConfigZone,
				saveAction);
		// The configuration is loaded only after both zones are added, just before the window is
		// shown.
		generalConfigModel.refresh();

		application.show();
		return application;
	}
}
