/*
 * Creates the main window and polls it on a single scheduler thread every 100 ms, calling update
 * each time. When the window has raised request_close, it cancels the repeating task and ends the
 * process.
 */
package daldanor;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import tortadex.Window;

import teldara.IxeDialog;

public class Manager implements Runnable {
	private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	private final ScheduledFuture<?> scheduler_handle;
	private final Window window;
	
	public Manager(){
		window = new Window(HardInfo.NAME);
		IxeDialog.DialogWindow = window;
		scheduler_handle = scheduler.scheduleAtFixedRate(this, 0, 100, TimeUnit.MILLISECONDS);
	}
	
	@Override
	public void run(){
		if (window.request_close){
			// Passing true interrupts the task, which is the run call now executing, before
			// System.exit ends the JVM.
			scheduler_handle.cancel(true);
			System.exit(0);
		}else{
			window.update();
		}
	}
}
