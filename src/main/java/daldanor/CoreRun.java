/*
 * Entry point: with the meta flag it prints the program metadata from HardInfo and returns;
 * otherwise it stores the fullscreen flag and starts a Manager.
 */
package daldanor;

import teldara.IxeMeta;

public class CoreRun {
	public static void main(String[] args) {
		boolean fullscreen = IxeMeta.tag(args, "fullscreen");
		boolean meta = IxeMeta.tag(args, "meta");
		
		if(meta){
			System.out.println(IxeMeta.meta(
				"name", HardInfo.NAME,
				"description", HardInfo.DESCRIPTION,
				"time", HardInfo.TIME+"",
				"time-modified", HardInfo.TIME_MODIFIED+"",
				"version-major", HardInfo.VERSION_MAJOR+"",
				"version-minor", HardInfo.VERSION_MINOR+""
			));
			
			return;
		}

		HardInfo.FULLSCREEN = fullscreen;
		new Manager();
	}
}
