package com.melvetor.ren.netconfigwizard.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps ProcessBuilder for one program run: start launches the program with stderr merged into
 * stdout and stdin closed, and waitFor reads all the output lines before waiting for the exit
 * code. The process field is the shared state: start requires it to be null, while waitFor,
 * destroy and destroyForcibly require it to be set. waitFor clears the field, so each run needs
 * start before waitFor, and the same instance can then be started again.
 */
public class ProcessExecutor {
	public static class Result {
		/**
		 * This value is reported as the exit code when the wait was interrupted, so such a result
		 * never equals 0.
		 */
		public static final int EXIT_CODE_IF_INTERRUPTED = Integer.MIN_VALUE;
		
		public final int exitCode;
		public final boolean wasInterrupted;
		public final List<String> lines;
		
		public Result(final int exitCode, final boolean wasInterrupted, final List<String> lines) {
			this.exitCode = exitCode;
			this.wasInterrupted = wasInterrupted;
			this.lines = lines;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append(ProcessExecutor.class.getSimpleName()).append(".").append(this.getClass().getSimpleName())
				.append(" [")
					.append("exitCode=").append(exitCode).append(", ")
					.append("wasInterrupted=").append(wasInterrupted).append(", ")
					.append("lines=[");
			
			for (String line : lines) {
				sb.append(System.lineSeparator()).append(line);
			}
			sb.append(System.lineSeparator()).append("]]");
			
			return sb.toString();
		}	
	}
	
	// ==================================================
	private static final Logger LOG = LoggerFactory.getLogger(ProcessExecutor.class);
	
	private static final boolean REDIRECT_ERROR_STREAM = true;
	
	// ==================================================
	private final Path program;
	private final String[] args;
	
	private Process process;
	

	// ==================================================
	public ProcessExecutor(final Path program, final String... args) {
		this.program = program;
		this.args = args;
	}
	
	public void start() throws IOException {
		checkProcessNotStarted();
		
		List<String> pbCmdList = new ArrayList<>();	
		pbCmdList.add(program.toString());
		pbCmdList.addAll(Arrays.asList(args));
		
		ProcessBuilder pb = new ProcessBuilder(pbCmdList);
		pb.redirectErrorStream(REDIRECT_ERROR_STREAM);
		
		process = pb.start();
		// Closing stdin immediately means a child that reads input sees end of stream instead of
		// blocking.
		process.getOutputStream().close();
	}
	
	public Result waitFor() {
		checkProcessStarted();
		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

		// All output is read before process.waitFor is called, until the child closes its output,
		// so a child that fills the pipe buffer never stalls waiting for a reader.
		List<String> lines = reader.lines().collect(Collectors.toList());
		int exitCode = Result.EXIT_CODE_IF_INTERRUPTED;
		boolean wasInterrupted = false;
		
		try {
			exitCode = process.waitFor();
		} catch (InterruptedException ex) {
			LOG.warn("Process.waitFor() was interrupted.", ex);
			wasInterrupted = true;
			exitCode = Result.EXIT_CODE_IF_INTERRUPTED;
		} finally {
			// Clearing process in finally lets the same instance be started again and makes later
			// destroy calls throw IllegalStateException.
			process = null;
		}
		
		Result ret = new Result(exitCode, wasInterrupted, lines);
		return ret;
	}
	
	public void destroy() {
		checkProcessStarted();
		process.destroy();
	}
	
	public void destroyForcibly() {
		checkProcessStarted();
		process.destroyForcibly();
	}
	

	// ==================================================
	private void checkProcessNotStarted() {
		if (process != null) { 
			throw new IllegalStateException("Process is already started.");
		}
	}
	
	private void checkProcessStarted() {
		if (process == null) {
			throw new IllegalStateException("Process has not been started, or has already ended.");
		}
	}
}
