package com.bravimex.stubserver;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner with the stand-in server started first and its classes kept out of the sandbox,
 * so that every test class of the run sees the same server and the same store.
 */
public class HubTestRunner extends RobolectricTestRunner {

    public HubTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        StubServer.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(org.junit.runners.model.FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.bravimex.stubserver")
                .build();
    }
}
