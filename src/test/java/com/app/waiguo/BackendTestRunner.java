package com.app.waiguo;

import backend.StubBackend;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric's runner with the backend stand-in beside it: the stand-in stays out of Robolectric's
 * class loaders, so one server serves every sandbox; it starts once and loads its seed before each test.
 */
public class BackendTestRunner extends RobolectricTestRunner {
	public BackendTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		try {
			StubBackend.start();
		} catch (Exception e) {
			throw new InitializationError(e);
		}
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("backend.").build();
	}

	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		StubBackend.reset();
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}
}
