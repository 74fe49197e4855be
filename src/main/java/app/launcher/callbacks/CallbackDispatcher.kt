/*
 * Bridges many library and app callback interfaces onto one class. Each instance holds an integer
 * type and a target object. Whichever interface method gets called casts target to the type that
 * method needs and forwards the call to it. Methods shared by several uses switch on type, and
 * their else branch takes every type not listed. Both fields are read-only, so an instance's
 * behaviour is fixed when it is built. Calling a method whose cast does not match the target
 * throws ClassCastException.
 */
package app.launcher.callbacks

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory

import com.google.android.datatransport.Transformer
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.Qualified
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponent
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener
import com.google.firebase.crashlytics.internal.Logger
import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import com.google.firebase.inappmessaging.FirebaseInAppMessagingRegistrar
import com.google.firebase.inappmessaging.display.FirebaseInAppMessagingDisplayRegistrar
import com.google.firebase.inappmessaging.internal.DataCollectionHelper
import com.google.firebase.inappmessaging.internal.DisplayCallbacksFactory
import com.google.firebase.inappmessaging.internal.DisplayCallbacksImpl
import com.google.firebase.inappmessaging.internal.ImpressionStorageClient
import com.google.firebase.inappmessaging.internal.MetricsLoggerClient
import com.google.firebase.inappmessaging.internal.RateLimiterClient
import com.google.firebase.inappmessaging.internal.Schedulers
import com.google.firebase.inappmessaging.internal.time.Clock
import com.google.firebase.inappmessaging.model.InAppMessage
import com.google.firebase.inappmessaging.model.RateLimit
import com.google.firebase.inappmessaging.model.TriggeredInAppMessage
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.remoteconfig.RemoteConfigRegistrar
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.remoteconfig.interop.FirebaseRemoteConfigInterop
import com.google.firebase.sessions.SessionEvent
import com.google.firebase.sessions.SessionEvents
import com.pritebex.androidphonelauncherpro.act.AnalogClockEditActivity
import com.pritebex.androidphonelauncherpro.act.CustomizeClockActivity
import com.pritebex.androidphonelauncherpro.act.FirstActivity
import com.pritebex.androidphonelauncherpro.act.IntroActivity
import com.pritebex.androidphonelauncherpro.act.LanguageActivity
import com.pritebex.androidphonelauncherpro.act.MyHoemAtivity
import com.pritebex.androidphonelauncherpro.rm.InterfaceFullRepo
import com.pritebex.androidphonelauncherpro.utils.ActionUtils
import com.pritebex.androidphonelauncherpro.utils.LocationResult
import com.pritebex.androidphonelauncherpro.view.page.PageLibraryRunnable
import com.pritebex.androidphonelauncherpro.view.page.PageLibraryView
import com.pritebex.androidphonelauncherpro.view.search.ViewSearch
import com.yandex.div.core.DivPreloader
import com.yandex.div.core.view2.DivImagePreloader

import io.reactivex.functions.Consumer

import java.util.concurrent.Callable

import kotlin.text.Charsets

import me.everything.android.ui.overscroll.IOverScrollDecor
import me.everything.android.ui.overscroll.IOverScrollStateListener

/**
 * type only matters in the methods that branch on it. target is never checked up front; each
 * method casts it on use, so a wrong pairing fails at call time and not at construction.
 */
public class CallbackDispatcher(val type: Int, val target: Any) :
    IOverScrollStateListener,
    SupportSQLiteOpenHelper.Factory, SynchronizationGuard.CriticalSection<Any?>, AccessibilityViewCommand,
    ComponentFactory<Any?>, Deferred.DeferredHandler<Any?>, Continuation<Any?, Any?>, Consumer<TriggeredInAppMessage>,
    SuccessContinuation<ConfigContainer, ConfigFetchHandler.FetchResponse>, Transformer<SessionEvent, ByteArray>,
    InterfaceFullRepo, ActivityResultCallback<ActivityResult>, OnSuccessListener<Any?>, OnFailureListener,
    DivPreloader.Callback {

    /**
     * The view and arguments passed in are ignored, and the boolean returned is whatever the
     * handle reports for its own click action.
     */
    public override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        // The drag handle's own click action expands or collapses its bottom sheet.
        return (target as BottomSheetDragHandleView).performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, null)
    }

    /**
     * Shows a triggered in-app message, but only when the object read into display is non-null.
     * Otherwise the call returns without doing anything, and this method makes no later attempt
     * for that message.
     */
    public override fun accept(triggeredInAppMessage: TriggeredInAppMessage) {
        val inAppMessaging: FirebaseInAppMessaging = target as FirebaseInAppMessaging
        val display = inAppMessaging.d
        if (display != null) {
            // The message and campaign id come from the trigger. The other seven collaborators are
            // read from the factory, and all nine go into one DisplayCallbacksImpl.
            val inAppMessage: InAppMessage = triggeredInAppMessage.a
            val callbacksFactory: DisplayCallbacksFactory = inAppMessaging.a
            val metricsLoggerClient: MetricsLoggerClient = callbacksFactory.f
            val dataCollectionHelper: DataCollectionHelper = callbacksFactory.g
            val campaignId: String = triggeredInAppMessage.b
            val impressionStorageClient: ImpressionStorageClient = callbacksFactory.a
            val clock: Clock = callbacksFactory.b
            val schedulers: Schedulers = callbacksFactory.c
            val rateLimiterClient: RateLimiterClient = callbacksFactory.d
            val rateLimit: RateLimit = callbacksFactory.e
            // A new callbacks object is built for each message, so every displayed message gets
            // callbacks that carry its own message and campaign id.
            display.displayMessage(
                inAppMessage,
                DisplayCallbacksImpl(
                    impressionStorageClient,
                    clock,
                    schedulers,
                    rateLimiterClient,
                    rateLimit,
                    metricsLoggerClient,
                    dataCollectionHelper,
                    inAppMessage,
                    campaignId
                )
            )
        }
    }

    /**
     * Turns a session event into JSON text with the library's encoder and returns its UTF-8 bytes.
     * A debug log line is written on every call.
     */
    override fun apply(sessionEvent: SessionEvent): ByteArray {
        val json = SessionEvents.SESSION_EVENT_ENCODER.encode(sessionEvent)
        Log.d("EventGDTLogger", "Session Event Type: SESSION_START")
        return json.toByteArray(Charsets.UTF_8)
    }

    /**
     * Every failure reaches the LocationResult the same way, and the exception itself is not
     * passed on.
     */
    public override fun onFailure(exception: Exception) {
        (target as LocationResult).onLocationFailed()
    }

    public override fun onActivityResult(result: ActivityResult) {
        // The returned result is not used by either launcher.
    }

    /**
     * Builds a component for the container. Type 8 returns target itself as the finished instance.
     * Types 14 and 15 delegate to the static builders of the two in-app messaging registrars. Any
     * other type treats target as a Qualified value for the remote config registrar's builder.
     */
    public override fun create(container: ComponentContainer): Any? {
        return when (type) {
            8 -> target
            14 -> FirebaseInAppMessagingRegistrar.a(target as FirebaseInAppMessagingRegistrar, container)
            15 -> FirebaseInAppMessagingDisplayRegistrar.a(target as FirebaseInAppMessagingDisplayRegistrar, container)
            else -> RemoteConfigRegistrar.a(target as Qualified<*>, container)
        }
    }

    /**
     * Continuation for chaining tasks; the incoming task's result is never read. Type 11 calls
     * target as a Callable and returns the Task it yields, so the chain waits on that task. Other
     * types run target as a Runnable, then return an already completed task whose result is null.
     */
    public override fun then(task: Task<Any?>): Any? {
        return when (type) {
            11 -> {
                (target as Callable<*>).call() as Task<*>
            }
            else -> {
                val runnable = target as Runnable
                runnable.run()
                Tasks.forResult<Any?>(null)
            }
        }
    }

    /**
     * Body of a guarded critical section, whose return value is the section's result. Type 3
     * returns the stored client metrics and type 4 returns the cleanup result. The remaining
     * branches return null.
     */
    public override fun execute(): Any? {
        return when (type) {
            3 -> (target as ClientHealthMetricsStore).loadClientMetrics()
            4 -> (target as EventStore).cleanUp()
            5 -> {
                // The uploader's own reset of its client metrics, private to the library; no app
                // code builds this type.
                null
            }
            else -> {
                val initializer = target as WorkInitializer
                // Every stored TransportContext is scheduled with the value 1.
                initializer.ensureContextsScheduled()
                null
            }
        }
    }

    /**
     * Only specific old/new state pairs are acted on, and every other pair is ignored. Both
     * branches react to a change from 1 to 3, and only the search branch also reacts to a change
     * from 2 to 3.
     */
    public override fun onOverScrollStateChange(decor: IOverScrollDecor, oldState: Int, newState: Int): Unit {
        when (type) {
            0 -> {
                // For the search view, 1 to 3 focuses the search field and opens the keyboard. 2
                // to 3 always closes the search, and first drops focus and hides the keyboard when
                // the field had focus.
                val search = target as ViewSearch
                if (oldState == 1 && newState == 3) {
                    if (search.searchEdit != null) search.searchEdit!!.requestFocus()
                    ActionUtils.showKeyboard(search.context, search.searchEdit)
                } else if (oldState == 2 && newState == 3) {
                    if (search.searchEdit != null && search.searchEdit!!.isFocused) {
                        if (search.searchEdit != null) search.searchEdit!!.clearFocus()
                        if (search.searchEdit != null)
                            ActionUtils.hideKeyboard(search.context, search.searchEdit!!)
                        search.hideSearch()
                    } else search.hideSearch()
                }
            }
            else -> {
                // For the library page, the runnable is posted only while translationX is below
                // 10, negative values included. For example, at 4 it is posted and at 25 nothing
                // happens.
                if (oldState == 1 && newState == 3) {
                    val view = target as PageLibraryView
                    if (view.translationX < 10.0f)
                        // The no-argument Handler binds to the current thread's looper, so the
                        // runnable runs on this thread 150 ms later.
                        Handler().postDelayed(PageLibraryRunnable(view, 0), 150L)
                }
            }
        }
    }

    /**
     * Passes the cached flag, together with target as the callback, to DivImagePreloader's static
     * helper.
     */
    public override fun finish(cached: Boolean) {
        DivImagePreloader.a(target as DivImagePreloader.Callback, cached)
    }

    public override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        // WorkManager's database helper: the given name and callback, kept out of backups, and
        // recreated rather than failing when the file cannot be recovered.
        val builder = SupportSQLiteOpenHelper.Configuration.builder(target as Context)
        // Only the name and callback are copied from the incoming configuration. Any other setting
        // it carries is not passed to the builder, and the context comes from target.
        builder.name(configuration.name).callback(configuration.callback).noBackupDirectory(true).allowDataLossOnRecovery(true)
        return FrameworkSQLiteOpenHelperFactory().create(builder.build())
    }

    /**
     * The fetched container is ignored. The returned task is already complete and holds the fetch
     * response stored in target.
     */
    public override fun then(value: ConfigContainer): Task<ConfigFetchHandler.FetchResponse> {
        return Tasks.forResult(target as ConfigFetchHandler.FetchResponse)
    }

    /**
     * Runs once the deferred provider is available. Type 9 stores the native Crashlytics component
     * through the proxy's b reference. Any other type passes target as a listener to the remote
     * config interop.
     */
    public override fun handle(provider: Provider<Any?>): Unit {
        when (type) {
            9 -> {
                val proxy = target as CrashlyticsNativeComponentDeferredProxy
                Logger.a.b("Crashlytics native component now available.", null)
                // The provider's value is cast directly, so a provider that yields another type
                // throws before anything is stored.
                val component = provider.get() as CrashlyticsNativeComponent
                proxy.b.set(component)
            }
            else -> {
                (provider.get() as FirebaseRemoteConfigInterop).a(target as CrashlyticsRemoteConfigListener)
                Logger.a.b("Registering RemoteConfig Rollouts subscriber", null)
            }
        }
    }

    /**
     * Runs when the preload finishes. Type 19 starts CustomizeClockActivity and type 21 starts
     * MyHoemAtivity. Any other type starts IntroActivity from the language screen.
     */
    override fun onLoaded() {
        when (type) {
            19 -> {
                val activity = target as AnalogClockEditActivity
                activity.startActivity(Intent(activity, CustomizeClockActivity::class.java))
            }
            21 -> {
                val activity = target as FirstActivity
                activity.startActivity(Intent(activity, MyHoemAtivity::class.java))
            }
            else -> {
                val activity = target as LanguageActivity
                val intent = Intent(activity, IntroActivity::class.java)
                activity.startActivity(intent)
                // Only this branch finishes its activity, so Back from the intro screen does not
                // return to it. The other two branches leave their activity on the back stack.
                activity.finish()
            }
        }
    }

    /**
     * The cast checks only that target is a function object. Its parameter and result types are
     * unchecked, so a mismatch in those shows up only inside the function.
     */
    @Suppress("UNCHECKED_CAST")
    public override fun onSuccess(result: Any?): Unit {
        when (type) {
            24 -> (target as (Any?) -> Any?).invoke(result)
            else -> (target as (Any?) -> Any?).invoke(result)
        }
    }

}
