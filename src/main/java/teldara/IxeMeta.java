package teldara;

// Command line tags and program metadata
public class IxeMeta {
	// true when the command line holds --tag
	public static boolean tag(String[] args, String tag){
		for(String arg : args){
			// Only an exact, case-sensitive match of "--" plus the tag counts.
			if(arg.equals("--" + tag)) return true;
		}
		return false;
	}
	
	// key/value pairs, one "key: value" line each, in the order given
	public static String meta(String... pairs){
		String meta = "";
		// The pairs must come in an even number; a key with no value throws
		// ArrayIndexOutOfBoundsException.
		for(int i = 0; i < pairs.length; i += 2){
			if(i > 0) meta += "\n";
			meta += pairs[i] + ": " + pairs[i+1];
		}
		return meta;
	}
}
