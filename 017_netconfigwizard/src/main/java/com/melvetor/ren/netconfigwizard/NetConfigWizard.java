/*
 * A Swing dialog that hosts a cjwizard WizardContainer for the network configuration pages. The
 * constructor registers a shutdown hook, configures logging, and builds the settings: defaults
 * first, then command-line arguments. It exits the process at once on an argument error or the
 * help flag. Otherwise it wires the container to ConfigPageFactory and to listeners. Finishing on
 * the summary page advances to the final page, while finishing or cancelling elsewhere disposes
 * the dialog. The resulting windowClosed event calls exit(), which ends the JVM with the static
 * exit status shared by the class.
 */
package com.melvetor.ren.netconfigwizard;

import com.melvetor.ren.netconfigwizard.config.LoggingConfig;
import com.melvetor.ren.netconfigwizard.i18n.Resourcable;
import com.melvetor.ren.netconfigwizard.page.ConfigWizardPage;
import com.melvetor.ren.netconfigwizard.page.SettingsSummaryPage;
import com.melvetor.ren.netconfigwizard.page.setting.SettingMode;
import com.melvetor.ren.netconfigwizard.page.setting.SettingType;
import com.melvetor.ren.netconfigwizard.page.setting.SettingsEnum;
import com.github.cjwizard.StackWizardSettings;
import com.github.cjwizard.WizardContainer;
import com.github.cjwizard.WizardListener;
import com.github.cjwizard.WizardPage;
import com.github.cjwizard.WizardSettings;
import com.github.cjwizard.pagetemplates.DefaultPageTemplate;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetConfigWizard extends JDialog implements Resourcable {

    /**
     * processArgs matches these strings exactly, so case and spelling must be identical.
     */
    public static class OptionFlags {
        public static final String HELP_FLAG = "/?";
        public static final String DRY_RUN_FLAG = "/dryRun";
        public static final String DRY_RUN_OFF_FLAG = "/dryRunOff";
    }

    /**
     * exitCode is handed to System.exit, and the error flag decides whether the constructor
     * reports a generic error before exiting. CMDLINE_HELP_OPTION shares code 0 with SUCCESS, so
     * callers must tell them apart by identity.
     */
    public enum ExitStatus {
        SUCCESS(0, false),
        CMDLINE_HELP_OPTION(0, false),
        CMDLINE_PROCESSING_ERROR(1, true),
        CMDLINE_MISSING_REQUIRED_INTERNAL_SETTINGS(2, true),
        CONFIG_EXECUTION_ERROR(100, true);

        public final int exitCode;
        public final boolean error;
        ExitStatus(int exitCode, boolean error) {
            this.exitCode = exitCode;
            this.error = error;
        }
        @Override
        public String toString() {
            // Gives, for example, "ExitStatus.SUCCESS", because none of the constants has a body
            // of its own.
            String ret = getClass().getSimpleName() + "." + super.toString();
            return ret;
        }
        public String toStringVerbose() {
            String ret = toString()
                    + " [exitCode=" + exitCode
                    + ", error=" + error
                    + "]";
            return ret;
        }
    }

    /**
     * Sorts internal-and-required settings before all others, and by name within each group. Enum
     * names are unique, so two distinct constants never compare equal, and a TreeSet using this
     * comparator keeps every constant.
     */
    protected static class SettingsEnumForOptionsComparator implements Comparator<SettingsEnum> {
        @Override
        public int compare(SettingsEnum enum1, SettingsEnum enum2) {
            boolean enum1InternalAndRequired = isInternalAndRequired(enum1);
            boolean enum2InternalAndRequired = isInternalAndRequired(enum2);
            int ret;
            if (enum1InternalAndRequired == enum2InternalAndRequired) {
                ret = enum1.name().compareTo(enum2.name());
            } else {
                ret = enum1InternalAndRequired ? -1 : 1;
            }
            return ret;
        }
    }

    /**
     * The hook is registered before the log field is assigned, so an exit during logging setup
     * would run it while log is still null; hence the check.
     */
    private final class ShutdownHook extends Thread {
        @Override
        public void run() {
            if (log != null) {
                log.info(NetConfigWizard.class.getSimpleName() + " exiting.");
            }
        }
    }

    /**
     * System property name handed to LoggingConfig for the log directory.
     */
    public static final String SYSPROPNAME_LOG_DIR = NetConfigWizard.class.getName() + ".logDir";
    public static final String LOG_FILE_NAME_FILE_HANDLER_PATTERN = NetConfigWizard.class.getSimpleName() + ".log";
    public static final String RESPATH_LOGGING_PROPERTIES = "config/logging.properties";
    private static final long serialVersionUID = 1L;
    /**
     * Static and defaulting to SUCCESS; exit() without arguments reads it, and the window-closed
     * handler uses that form of exit().
     */
    private static ExitStatus exitStatus = ExitStatus.SUCCESS;
    private final Logger log;

    public static void main(String[] args) throws IOException {
        NetConfigWizard wizard = new NetConfigWizard(args);
        wizard.setVisible(true);
    }

    /**
     * Ends the JVM with whatever status was last set through setExitStatus.
     */
    public static void exit() {
        exit(getExitStatus());
    }
    public static void exit(ExitStatus anExitStatus) {
        LOG.info("Exiting with " + anExitStatus.toStringVerbose() + ".");
        System.exit(anExitStatus.exitCode);
    }

    public static ExitStatus getExitStatus() {
        return exitStatus;
    }

    public static void setExitStatus(ExitStatus anExitStatus) {
        exitStatus = anExitStatus;
    }

    /**
     * Creates a new instance.
     * 
     * @param args command line arguments.
     * @throws IOException if an part of the configuration fails that is necessary 
     * for proper operation.
     */
    public NetConfigWizard(String[] args) throws IOException {
        // Registered first so the hook is in place even when the constructor itself exits.
        Runtime.getRuntime().addShutdownHook(new ShutdownHook());

        LoggingConfig loggingConfig = new LoggingConfig(
                getClass(),
                RESPATH_LOGGING_PROPERTIES,
                SYSPROPNAME_LOG_DIR,
                LOG_FILE_NAME_FILE_HANDLER_PATTERN);  // Keep same value as in properties file!
        loggingConfig.configure();
        this.log = LoggerFactory.getLogger(getClass());
        log.info(getClass().getSimpleName() + " started."
                + "  Using log file pattern: " 
                + loggingConfig.getFileHandlerPattern());

        // Defaults are put first and arguments afterwards, so an argument's value is put over the
        // default for the same key.
        WizardSettings settings = createSettings(true);
        ExitStatus argsStatus = processArgs(settings, args);
        // Both branches call System.exit, so construction never completes for an error status or
        // for the help flag.
        if (argsStatus.error) {
            errorMessageFullKey(
                getFullKey("genericError"),
                "");
            log.error("Abnormal program termination");
            exit(argsStatus);
        } else if (argsStatus == ExitStatus.CMDLINE_HELP_OPTION) {
            exit(argsStatus);
        }
        logSettings("Initial settings", settings);

        final WizardContainer wc = new WizardContainer(new ConfigPageFactory(), new DefaultPageTemplate(), settings);
        wc.setForgetTraversedPath(true);
        wc.addWizardListener(new WizardListener() {
            @Override
            public void onCanceled(List<WizardPage> path, WizardSettings settings) {
                log.info("Cancelled with settings:" + System.lineSeparator()
                    + "{}", settings);
                NetConfigWizard.this.dispose();
            }
            @Override
            public void onFinished(List<WizardPage> path, WizardSettings settings) {
                // The finish action on the summary page moves to the Final page instead of
                // closing. Finishing on any other page disposes the dialog, which triggers
                // windowClosed and then exit().
                WizardPage currentPage = path.get(path.size() - 1);
                if (currentPage instanceof SettingsSummaryPage) {
                    wc.next();
                }
                else {
                    log.info("Finished.  Exiting program.", settings);
                    NetConfigWizard.this.dispose();
                }
            }
            @Override
            public void onPageChanged(WizardPage newPage, List<WizardPage> path) {
                // The cast relies on ConfigPageFactory producing only ConfigWizardPage instances.
                log.debug("Changing pages to \"" + "{}" + "\" with settings:" + System.lineSeparator()
                    + "{}", 
                    ((ConfigWizardPage)newPage).getKey(), 
                    wc.getSettings());
                setTitle(newPage.getTitle());
            }
        });

        // Fires after dispose(), from cancel, finish or the close box, so every normal shutdown
        // goes through exit() with the stored status.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                super.windowClosed(evt);
                exit();
            }
        });
        // With DISPOSE_ON_CLOSE, closing the window disposes it and so reaches the windowClosed
        // handler above.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().add(wc);
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Adds arguments from command line arguments.
     * 
     * @param settings object to which to stage the arguments.
     * @param args array of argument Strings.
     * @return exit status.  A status that an error has occurred may be returned in
     * which case the program should be terminated after this method returns.
     */
    private ExitStatus processArgs(WizardSettings settings, String[] args) {
        // Errors are gathered so that every bad argument is reported at once. The help flag
        // returns immediately, ignoring the arguments after it and any errors already collected.
        List<String> errors = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            switch(arg) {
            case OptionFlags.HELP_FLAG:
                usage();
                return ExitStatus.CMDLINE_HELP_OPTION;
            case OptionFlags.DRY_RUN_FLAG:
                // The later flag wins: "/dryRun /dryRunOff" leaves dryRun false.
                settings.put(SettingsEnum.dryRun.name(), true);
                break;
            case OptionFlags.DRY_RUN_OFF_FLAG:
                settings.put(SettingsEnum.dryRun.name(), false);
                break;
            default:
                if (arg.isEmpty()) {
                    errors.add("Empty " + cmdLineArgumentInfo(i, arg) + ".");
                } else {
                    char firstChar = arg.charAt(0);
                    // Any other argument beginning with '/' or '-' counts as an unknown option
                    // rather than a name=value pair.
                    if (firstChar == '/' || firstChar == '-') {
                        errors.add("Unknown option in " + cmdLineArgumentInfo(i, arg) + ".");
                    } else {
                        // With a limit of 2, "name=a=b" gives name "name" and value "a=b". "name"
                        // without '=' yields a single element and is reported as an invalid
                        // format. "=x" gives an empty name, which valueOf rejects.
                        String[] nameValue = arg.split("=", 2);
                        if (nameValue.length == 2) {
                            String name = nameValue[0];
                            String value = nameValue [1];
                            try {
                                // valueOf is case-sensitive and throws IllegalArgumentException
                                // for an unknown name. An UnsupportedOperationException from
                                // addSetting is not caught here.
                                SettingsEnum entry = SettingsEnum.valueOf(SettingsEnum.class, name);
                                addSetting(settings, entry, value);
                            } 
                            catch (IllegalArgumentException | NullPointerException ex) {
                                errors.add("Unknown value name \"" + name + "\" in " + cmdLineArgumentInfo(i, arg) + ".");
                            }
                        } else {
                            errors.add("Invalid format for " + cmdLineArgumentInfo(i, arg) + ".");
                        }
                    }
                }
            }
        }
        if (!errors.isEmpty()) {
            log.error("Command line argument errors (use " + OptionFlags.HELP_FLAG + " command line flag to see usage):" +
                    System.lineSeparator() +  
                    "  " + String.join(System.lineSeparator() + "  ", errors));
            return ExitStatus.CMDLINE_PROCESSING_ERROR;
        }
        else {
            // Checked only when there were no argument errors. It finds internal settings whose
            // value is always required but that neither a default nor an argument supplied.
            List<SettingsEnum> missingInternalRequiredSettings = findMissingSettings(settings, true, true);
            if (!missingInternalRequiredSettings.isEmpty()) {
                String missingStr = missingInternalRequiredSettings.stream()
                        .map(o1 -> o1.name())
                        .collect(Collectors.joining(", "));
                errorMessageFullKey(
                        getFullKey("error.missingRequiredInternalSettings"),
                        missingStr);
                log.error("Abnormal program termination: Missing required internal settings: " + missingStr);
                return ExitStatus.CMDLINE_MISSING_REQUIRED_INTERNAL_SETTINGS;
            }
            else {
                return ExitStatus.SUCCESS;
            }
        }
    }
    
    /**
     * Create empty settings object and optionally add default settings.
     * 
     * @param addDefaults if {@code true}, add default settings, else don't add default settings.
     * @return settings object.
     */
    private WizardSettings createSettings(boolean addDefaults) {
        WizardSettings ret;
        ret = new StackWizardSettings();
        if (addDefaults) {
            addDefaultSettings(ret);
        }
        return ret;
    }

    private void logSettings(String label, WizardSettings ret) {
        // Copied into a TreeMap so the log lists settings in key order.
        SortedMap<String, Object> sortedSettings = new TreeMap<>();
        for (String key : ret.keySet()) {
            sortedSettings.put(key, ret.get(key));
        }
        log.info(label + ": " + sortedSettings);
    }

    private void addDefaultSettings(WizardSettings settings) {
        for (SettingsEnum entry : SettingsEnum.values()) {
            // Entries with a null default are left out, so they stay absent and
            // findMissingSettings can detect them.
            if (entry.getDefaultValue() != null) {
                settings.put(entry.name(), entry.getDefaultValue());  
            }
        }
    }

    private List<SettingsEnum> findMissingSettings(
            WizardSettings wizSettings, 
            boolean internal, 
            boolean valueAlwaysRequired) {
        // An entry matches only when both mode flags equal the requested values and the settings
        // hold no value for its name. Called with (true, true), it selects internal,
        // always-required entries that are still unset.
        Predicate<? super SettingsEnum> filterPred =
                v -> {
                    SettingMode mode = v.getMode();
                    Object wizSetting = wizSettings.get(v.name());
                    boolean retPred = 
                            mode.internal == internal &&
                            mode.valueAlwaysRequired == valueAlwaysRequired &&
                            wizSetting == null; 
                    return retPred;
                };
        List<SettingsEnum> ret = Arrays.stream(SettingsEnum.values())
            .filter(filterPred)
            .collect(Collectors.toList());
        return ret;
    }

    /**
     * Adds setting to WizardSettings object from string.
     * 
     * @param settings WizardSettings object to which to add the setting.
     * @param entry entry from which to obtain type information.
     * @param valueAsString the value to attempt to add.
     */
    private void addSetting(WizardSettings settings, SettingsEnum entry, String valueAsString) {
        SettingType type = entry.getType();
        final Object value;
        switch(type) {
        case Bool:
            // Only "true", in any letter case, yields true; "yes" or "1" become false without an
            // error.
            value = Boolean.valueOf(valueAsString);
            break;
        case TextField:
            value = valueAsString;
            break;
        case List:
            // Remove internal whitespace as well
            value = Arrays.asList(valueAsString.split("\\s*,\\s*"));
            break;
        default:
            throw new UnsupportedOperationException("Unsupported " + type.getClass().getSimpleName() + 
                    " value (" + type.name() + ").");
        }            
        settings.put(entry.name(), value);
    }

    /**
     * Display usage information as standard out, not standard error.  Information 
     * does not typically present an error message, so standard out is most appropriate.
     */
    private void usage() {
        StringBuilder optionsSB = new StringBuilder();
        optionsSB
            .append("[").append(OptionFlags.HELP_FLAG).append("]")
            .append(" ")
            .append("[").append(OptionFlags.DRY_RUN_FLAG).append("]")
            .append(" ")
            .append("[").append(OptionFlags.DRY_RUN_OFF_FLAG).append("]");
        // The fixed flags come first, then one entry per setting.
        appendOptionsForSettingsEnum(optionsSB);
        String options = optionsSB.toString();

        String[] lines = {
                "",
                "-----", "USAGE", "-----",
                "  java -jar <jarfile> " + options,
                "",
                "  OR",
                "",
                "  java -cp <classpath> " + getClass().getName() + " " + options,
                "",
                "",
                "-------", "OPTIONS", "-------",
                "  " + OptionFlags.HELP_FLAG + "         -> Display usage message.",
                "  " + OptionFlags.DRY_RUN_FLAG + "    -> Activates dry run mode.  "
                    + "This causes configuration execute steps to not be run, but "
                    + "the commands will be displayed to the console.",
                "  " + OptionFlags.DRY_RUN_OFF_FLAG + " -> Deactivates dry run mode."
        };
        Arrays.asList(lines).stream().forEach(System.out::println);
    }

    /**
     * Append options for putting settings enum values in options object.
     * 
     * @param optionsSB StringBuilder to which to append options.
     */
    private void appendOptionsForSettingsEnum(StringBuilder optionsSB) {
        // The comparator puts internal, required settings first, so the usage line shows the
        // mandatory ones before the optional ones.
        SortedSet<SettingsEnum> sortedSettingsEnum = new TreeSet<>(new SettingsEnumForOptionsComparator());
        sortedSettingsEnum.addAll(Arrays.asList(SettingsEnum.values()));
        List<String> options = new ArrayList<>();
        for (SettingsEnum entry : sortedSettingsEnum) {
            SettingType type = entry.getType();
            final String value;
            switch(type) {
            case Bool:
                value = "true|false";
                break;
            case TextField:
                value = "<text>";
                break;
            case List:
                value = "<comma, separated, list>";
                break;
            default:
                throw new UnsupportedOperationException("Unsupported " + type.getClass().getSimpleName() + 
                        " value (" + type.name() + ").");
            }            
            // Required internal settings are shown bare and all others in brackets, e.g.
            // "name=<text>" versus "[name=true|false]".
            boolean internalAndRequired = isInternalAndRequired(entry);
            String optionalPrefix = internalAndRequired ? "" : "[";
            String optionalSuffix = internalAndRequired ? "" : "]";
            String option = optionalPrefix + entry.name() + "=" + value + optionalSuffix;
            options.add(option);
        }
        if (options.size() > 0) {
            String optionsStr = " " + String.join(" ", options);
            optionsSB.append(optionsStr);
        }
    }

    private String cmdLineArgumentInfo(int argIdx, String arg) {
        // Converts the index to 1-based: index 0 with "x" gives "argument #1 (x)".
        return "argument #" + (argIdx + 1) + " (" + arg + ")";
    }

    /**
     * True only when the mode is both internal and always requires a value; shared by the usage
     * ordering and the bracket choice.
     */
    private static boolean isInternalAndRequired(SettingsEnum value) {
        SettingMode mode = value.getMode();
        boolean ret = mode.internal && mode.valueAlwaysRequired;
        return ret;
    }
}
