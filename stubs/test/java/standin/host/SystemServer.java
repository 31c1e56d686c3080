/*
 * Stand-in for the system's part in running the app's background components, which Robolectric only records:
 * run() starts each service the app (or a PendingIntent it made) asked to start, handing later start intents
 * to the same instance, and runs the JobIntentService work given to JobScheduler (a test that needs that work
 * run names the Jobs shadow in its @Config). The main looper keeps running meanwhile, as on a device. Widgets:
 * the Widgets shadow sends an update addressed to a widget provider to each of its widgets, as the launcher does.
 */
package standin.host;

import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.JobIntentService;
import android.widget.RemoteViews;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public final class SystemServer {
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static final List<Intent> work = new ArrayList<>();
    private static int startId;
    private static Application owner;

    private SystemServer() {
    }

    /** Starts what was asked for and runs queued work until nothing more is asked, then settles. */
    public static void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (owner != app) {
            owner = app;
            services.clear();
        }
        boolean more = true;
        while (more) {
            more = false;
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                more = true;
                String name = intent.getComponent().getClassName();
                ServiceController<? extends Service> controller = services.get(name);
                if (controller == null) {
                    controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                    services.put(name, controller);
                }
                // startId counts across every service and app here; the system numbers each
                // service's start requests on its own, from 1.
                controller.withIntent(intent).startCommand(0, ++startId);
            }
            while (!work.isEmpty()) {
                more = true;
                runJob(work.remove(0));
            }
            Host.settle(100);
        }
    }

    /** JobIntentService work runs on its own thread, as JobScheduler runs it. */
    private static void runJob(Intent item) throws Exception {
        JobIntentService service = (JobIntentService) Robolectric.buildService(
                Class.forName(item.getComponent().getClassName()).asSubclass(Service.class)).create().get();
        Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        Thread thread = new Thread(() -> {
            try {
                handle.invoke(service, item);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        thread.start();
        while (thread.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            thread.join(10);
        }
    }

    /** JobScheduler that keeps the work it is given for run(). */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class Jobs extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.add(new Intent(item.getIntent()).setComponent(job.getService()));
            return super.enqueue(job, item);
        }
    }

    /** AppWidgetManager that hands an update addressed to a provider on to each of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class Widgets extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }
}
