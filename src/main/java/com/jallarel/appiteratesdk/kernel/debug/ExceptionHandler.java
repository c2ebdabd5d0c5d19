package com.jallarel.appiteratesdk.kernel.debug;

//-- setup the default exception handler --
@SuppressWarnings("unused")
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
public abstract static class OnExceptionHandler {
	protected abstract void onException(Thread t, Throwable e);
}

private OnExceptionHandler mExceptionHandler = null;

ExceptionHandler()
{
	//-- NOP --
}

public static ExceptionHandler setForAllThreads()
{
	//-- create and attach default handler for all threads --
	ExceptionHandler e_handler = new ExceptionHandler();
	// Replaces any default handler set before; the previous one is not chained.
	Thread.setDefaultUncaughtExceptionHandler(e_handler);
	return e_handler;
}

public static ExceptionHandler setForThread(Thread thread)
{
	//-- create and attach a handler to the specified thread --
	ExceptionHandler e_handler = new ExceptionHandler();
	thread.setUncaughtExceptionHandler(e_handler);
	return e_handler;
}

@Override
public void uncaughtException(Thread thread, Throwable ex) {

	//-- called due to an uncaught exception --
	if (mExceptionHandler!=null) {
		// Runs only when a callback is set; with none, the exception is swallowed here and the
		// thread still ends.
		mExceptionHandler.onException(thread,ex);
	}
	
}

public void attachToThread(Thread thread)
{
	// Attaching the same instance to many threads shares one callback among them.
	thread.setUncaughtExceptionHandler(this);
}

public void attachToAllThreads()
{
	Thread.setDefaultUncaughtExceptionHandler(this);
}

public void setOnExceptionHandler(OnExceptionHandler h) {
	//-- Set this to change behaviour when an exception occurs --
	this.mExceptionHandler = h;
}

public void removeOnExceptionHandler() {
	// After this, uncaught exceptions reach no callback until a new one is set.
	mExceptionHandler = null;
}

}
