/*
 * The host's part of a run under Robolectric, which stands in for Android here: before the app's
 * own start it does what Android and a device would have done, putting SoLoader (used by Fresco)
 * in test mode and creating the manifest's ProcessLifecycleOwner provider, which Robolectric skips.
 * Each run is a new process to the lifecycle library, which keeps a process's state in statics:
 * its dispatcher's flag and the process owner's activity counts start afresh.
 * After the app's start it initializes Fresco again with its memory in Java buffers, because the
 * host has no native memory library to load.
 */
package host;

import android.arch.lifecycle.ProcessLifecycleOwner;
import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import android.content.pm.ProviderInfo;

import cn.com.vellavia.nightvision.application.NightVisionApplication;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

public class HostApplication extends NightVisionApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        ProviderInfo provider = new ProviderInfo();
        provider.authority = getPackageName() + ".lifecycle-trojan";
        try {
            Field initialized = Class.forName("android.arch.lifecycle.LifecycleDispatcher").getDeclaredField("sInitialized");
            initialized.setAccessible(true);
            ((AtomicBoolean) initialized.get(null)).set(false);
            Object owner = ProcessLifecycleOwner.get();
            for (String name : new String[] {"mStartedCounter", "mResumedCounter", "mPauseSent", "mStopSent"}) {
                Field field = ProcessLifecycleOwner.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(owner, field.getType() == int.class ? (Object) 0 : (Object) true);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        new ProcessLifecycleOwnerInitializer().attachInfo(this, provider);
        super.onCreate();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
    }
}
