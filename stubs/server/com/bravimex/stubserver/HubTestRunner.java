package com.bravimex.stubserver;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Robolectric's runner with the stand-in server started first and its classes kept out of the sandbox,
 * so that every test class of the run sees the same server and the same store. Each test starts like a
 * fresh process: the shell's singletons (ShellSDK, ComponentEngine's components) are dropped before
 * the Application is made again.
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

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        ClassLoader loader = sandbox.getRobolectricClassLoader();
        Field shellSDK = loader.loadClass("com.bravimex.hub.shellsdk.ShellSDK").getDeclaredField("instance");
        shellSDK.setAccessible(true);
        shellSDK.set(null, null);
        Class<?> engine = loader.loadClass("com.bravimex.hub.shellsdk.common.component.ComponentEngine");
        Field components = engine.getDeclaredField("components");
        components.setAccessible(true);
        ((Map<?, ?>) components.get(engine.getMethod("getInstance").invoke(null))).clear();
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
