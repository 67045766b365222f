package com.melritia.core.management;

import com.melritia.core.logger.SystemLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.BindException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Iterator;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;
import org.apache.commons.io.FileUtils;

public class Launcher {
	// Decoded string table; must be initialized before the fields below use it
	private static String strings;
	static {
		String encoded = "ueJsU}O\u000eo\u000eB{O@\u007fVGdDq\u0018ko\\V\u007f]E>\u001eRK\u007fPOfSh,\u0001k*\u0016EdUgu\u0018vgKw\b\u00149sFGtLP[naL\u000f}t[R#0\u0003\u0004(&\u0006\b%wBEh([\u007fLFOmUgr[hx SwD^weMoB{I_>PMa]2fWcd[r-\\siGcyYR<hG{g";
		char[] chars = encoded.toCharArray();
		char key = 56;
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key);
			key = (char) ((char) ((char) (key + chars[i]) & 62));
		}
		strings = String.copyValueOf(chars);
	}

	private static final SystemLogger logger = SystemLogger.getSystemLogger(Launcher.class);
	private static final File dataDir = new File(System.getProperty(strings.substring(127, 136)), strings.substring(115, 127));
	private static File lockFile;
	private static Launchable launchable;
	private static int port = 18100;
	private static HelpFormatter helpFormatter = new HelpFormatter();
	private static String serviceName;

	private static void printUsage(Options options) {
		helpFormatter.printHelp(strings.substring(0, 66), options);
		System.exit(1);
	}

	private static void start(String serviceName) throws Exception  {
		Launcher.serviceName = serviceName;

		launchable = (Launchable) Thread.currentThread().getContextClassLoader().loadClass(serviceName).newInstance();

		StopListener.launch();
		launchable.start(null);
	}

	private static void stop(String serviceName) throws Exception {
		Iterator<File> iterator = FileUtils.listFiles(dataDir, null, false).iterator();
		while (iterator.hasNext()) {
			File file = iterator.next();
			int port = -1;
			if (file.getName().startsWith(serviceName + strings.substring(66, 67))) {
				int idx = file.getName().indexOf(strings.substring(66, 67));
				port = Integer.parseInt(file.getName().substring(idx + 1));
			}
			if (port == -1)
				continue;
			try {
				Socket socket = new Socket(strings.substring(71, 80), port);

				PrintWriter writer = new PrintWriter(socket.getOutputStream());
				writer.println(strings.substring(66, 71));

				writer.close();
				socket.close();
				break;
			} catch (ConnectException  e) {
				logger.error(e.getMessage(), e);
				file.delete();
			}
		}
	}

	public static void main(String[] args)  {
		Options options = new Options();
		Option serviceOption = new Option(strings.substring(6, 7), true, strings.substring(105, 115));
		Option startOption = new Option(strings.substring(56, 61), strings.substring(92, 105));
		Option stopOption = new Option(strings.substring(62, 66), strings.substring(80, 92));
		options.addOption(serviceOption);
		options.addOption(startOption);
		options.addOption(stopOption);

		CommandLineParser parser = new PosixParser();
		try {
			if (args.length == 0)
				printUsage(options);

			CommandLine commandLine = parser.parse(options, args);
			if (commandLine.hasOption(strings.substring(6, 7)) && commandLine.hasOption(strings.substring(56, 61))) {
				start(commandLine.getOptionValue(strings.substring(6, 7)));
			} else if (commandLine.hasOption(strings.substring(6, 7)) && commandLine.hasOption(strings.substring(62, 66))) {
				stop(commandLine.getOptionValue(strings.substring(6, 7)));
			} else
				printUsage(options);
		} catch (ParseException exp) {
			logger.error(exp.getMessage(), exp);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	private static class StopListener extends Thread {
		private static String strings;
		static {
			String encoded = "\u000f}t[R|o\u000ehFCo\u000e~Q^j2FI4V\u007fPH!2\u0005\u0006&(\u0004\n#";
			char[] chars = encoded.toCharArray();
			char key = 44;
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ key);
				key = (char) ((char) ((char) (key + chars[i]) & 62));
			}
			strings = String.copyValueOf(chars);
		}

		public static void launch() {
			new StopListener().start();
		}

		@Override
		public void run() {
			try {
				ServerSocket ss = new ServerSocket();
				int tryCount = 0;
				while (true) {
					InetSocketAddress sockaddr = new InetSocketAddress(strings.substring(25, 34), port);
					try {
						ss.bind(sockaddr);
						break;
					} catch (BindException e) {
						port++;
						if (tryCount++ == 200)
							throw new Exception(strings.substring(5, 25));
					}
				}

				if(!dataDir.exists())
					dataDir.mkdirs();
				lockFile = new File(dataDir, serviceName + strings.substring(0, 1) + port);
				lockFile.createNewFile();

				//Keep listening
				while (true) {
					Socket s = ss.accept();

					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
					String line = in.readLine();

					if (strings.substring(0, 5).equals(line)) {
						if (launchable.stop(null)) {
							lockFile.delete();
							System.exit(0);
						}
					}
					s.close();
				}
			} catch (IOException e) {
				logger.error(e.getMessage(), e);
				System.exit(1);
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				System.exit(1);
			}
		}
	}
}
