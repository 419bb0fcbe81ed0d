/*
 * Runs an operating system command and collects its standard and error output as strings. Callers
 * start the process first, then read either stream from it.
 */
package com.melvetor.ren.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Starts operating system commands and reads what they printed.
 */
public class CommandProcessHelper {

	/**
	 * Starts the command line as a process of the operating system.
	 * 
	 * @param command the command line, its words separated by blanks
	 * @return the started process
	 * @throws IOException if the command cannot be started
	 */
	public Process getCommandProcess(String command) throws IOException {
		// Runtime.exec splits the line at whitespace and runs no shell, so quotes, pipes and
		// redirection are not interpreted.
		return Runtime.getRuntime().exec(command);
	}

	/**
	 * @param process a started process
	 * @return all the process wrote on its standard output
	 * @throws IOException if the output cannot be read
	 */
	public String getOutput(Process process) throws IOException {
		return read(process.getInputStream());
	}

	/**
	 * @param process a started process
	 * @return all the process wrote on its error output
	 * @throws IOException if the output cannot be read
	 */
	public String getErrorOutput(Process process) throws IOException {
		return read(process.getErrorStream());
	}

	private String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		// Reads until end of stream, so the call blocks until the process closes that output,
		// usually when it exits.
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		// The bytes are decoded with the platform's default charset.
		return out.toString();
	}
}
