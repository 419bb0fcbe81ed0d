/*
 * Generates service source files for a list of classes named in system properties. For each name,
 * main calls distribute, which loads the class and computes one ComputeResult with BSComputer.
 * That result is then passed in turn to the service, service implementation and remote
 * implementation generators, all writing under the same base directory. A failure on one class is
 * logged and gives a null interface name, and the loop goes on to the next class.
 */
package com.melvetor.tools;

import fr.melvetor.pepito.tools.PostProcess;
import fr.melvetor.pepito.tools.bs.BSComputer;
import fr.melvetor.pepito.tools.bs.ComputeResult;
import fr.melvetor.pepito.tools.bs.RemoteImplGenerator;
import fr.melvetor.pepito.tools.bs.ServiceGenerator;
import fr.melvetor.pepito.tools.bs.ServiceImplGenerator;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.logging.Logger;

public class ServiceDistributor {

	/**
	 * Output root handed to every generator. It is set once in the constructor and shared by all
	 * classes processed.
	 */
	String baseDirectory;

	// Reads the comma-separated class names and the output directory from system properties
	public static void main(String[] args) {
		// Must be set first, because distribute logs through PostProcess.log.
		PostProcess.log = Logger.getLogger(ServiceDistributor.class.getName());

		String nameList = System.getProperty("distributed.bs.name.list");

		String directory = System.getProperty("distributed.bs.directory");
		ServiceDistributor distributor = new ServiceDistributor(directory);

		// If distributed.bs.name.list is unset, nameList is null and this constructor throws
		// NullPointerException. Empty tokens are skipped, so "a.B,,c.D" yields two names.
		StringTokenizer tokenizer = new StringTokenizer(nameList, ",");
		while (tokenizer.hasMoreTokens()) {
			String className = tokenizer.nextToken()
					.trim();
			// Returns null when loading or generating failed for this class.
			String intfName = distributor.distribute(className);
			PostProcess.log.warning("Service Interface name=" + intfName);
		}
	}

	public ServiceDistributor(String baseDirectory) {
		this.baseDirectory = baseDirectory;
	}

	private String distribute(String aBS) {
		PostProcess.log.fine("Distributing : " + aBS + " && in : " + baseDirectory);
		String distributedInterface = null;
		try {
			Class clazz = Class.forName(aBS);

			BSComputer computer = new BSComputer();
			ComputeResult result = computer.compute(clazz);

			ServiceGenerator serviceGenerator = new ServiceGenerator();
			// Only the service generator's return value is kept; it is the interface name logged
			// by main.
			distributedInterface = serviceGenerator.generate(result, baseDirectory);

			ServiceImplGenerator serviceImplGenerator = new ServiceImplGenerator();
			serviceImplGenerator.generate(result, baseDirectory);

			RemoteImplGenerator remoteImplGenerator = new RemoteImplGenerator();
			remoteImplGenerator.generate(result, baseDirectory);
		} catch (IOException e) {
			PostProcess.log.severe("Failed to generate a source file : " + e);
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			PostProcess.log.severe("Cannot find class : " + aBS
					+ " ! Check your classpath or application parameter.\n");
			PostProcess.log.throwing(BSComputer.class.getName(), "distribute", e);
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			PostProcess.log.throwing(BSComputer.class.getName(), "distribute", e);
			e.printStackTrace();
		}
		return distributedInterface;
	}
}
