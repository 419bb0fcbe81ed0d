// Stand-in for the maker's framework build tools (fr.melvetor.pepito.tools): holds the logger the
// tools write to; a program running them may replace it.
package fr.melvetor.pepito.tools;

import java.util.logging.Logger;

public class PostProcess {

    public static Logger log = Logger.getLogger(PostProcess.class.getName());
}
