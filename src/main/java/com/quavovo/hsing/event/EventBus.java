/*
 * A process-wide publish/subscribe hub. Subscribers register for a set of integer event ids, and
 * each Event snapshots the matching subscribers, as weak references, when it is constructed. post
 * queues the event. After start, a single background thread takes queued events and posts one
 * callback per still-enabled subscriber to the main looper, so onEvent runs on the UI thread.
 * Because the snapshot is taken at construction, a subscriber added after an Event is built does
 * not receive it.
 */
package com.quavovo.hsing.event;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.views.RCToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EventBus {
    private static volatile EventBus instance;

    /**
     * Double-checked locking; the volatile field makes other threads see a fully constructed
     * instance.
     */
    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    public static interface EventSubscriber {
        public void onEvent(Event event);
    }

    public static class Event {
        public final int eventId;
        public boolean retained;
        public boolean cancelled;
        public boolean handled;
        public boolean netInvalid;
        public boolean parseError;
        public String message;
        public int code;
        public Object data;
        public Object extra;
        public Object result;
        public Object payload;
        public Object tag;

        private ArrayList<WeakReference<SubscriberWrapper>> subscriberRefs;

        public Event(int eventId) {
            this.eventId = eventId;
            // The recipient list is fixed here rather than in post, so an Event built before
            // anyone subscribes to its id is later dropped by enqueue.
            EventBus.getInstance().collectSubscribers(this);
        }

        /**
         * Returns true when an error toast was shown. netInvalid is checked first; codes 0, 20000,
         * 30000 and 30001 count as success; any other code shows message, or a generic error
         * string when message is empty.
         */
        public boolean showErrorIfAny() {
            if (netInvalid) {
                RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
                return true;
            }
            if (code == 0 || code == 20000 || code == 30001 || code == 30000)// 如果为0.正常的结果、 不显示错误信息
            {
                return false;
            }

            if (!TextUtils.isEmpty(message))
                RCToast.show(HSingApplication.getInstance(), message);
            else
                RCToast.show(HSingApplication.getInstance(), R.string.deal_error);
            return true;
        }
    }

    /**
     * The dispatcher's finally block clears this, so start can launch a new dispatcher after the
     * loop ends.
     */
    private volatile boolean dispatcherRunning = false;

    /**
     * A single worker thread, which the dispatcher loop occupies for as long as it runs.
     */
    private final ExecutorService executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
            new ThreadFactory() {
                @Override
                public Thread newThread(final Runnable r) {
                    return new Thread(r, "EventBus");
                }
            });

    private final ConcurrentLinkedQueue<SubscriberWrapper> subscribers = new ConcurrentLinkedQueue<SubscriberWrapper>();
    private final LinkedBlockingQueue<EventWrapper> eventQueue = new LinkedBlockingQueue<EventBus.EventWrapper>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected EventBus() {
    }

    /**
     * Synchronizing on the flag stops repeated calls from queuing a second dispatcher; events
     * posted before start wait in eventQueue.
     */
    public synchronized void start() {
        if (!dispatcherRunning) {
            dispatcherRunning = true;
            executor.execute(new EventDispatcher());
        }
    }

    /**
     * Calling with no ids stores an empty set that matches nothing, and registering the same
     * subscriber twice gives two wrappers, so it gets two callbacks per event.
     */
    public void subscribe(EventSubscriber subscriber, int... eventIds) {
        SubscriberWrapper wrapper = new SubscriberWrapper(subscriber, true, eventIds);
        subscribers.add(wrapper);
    }

    /**
     * Clearing enabled, as well as removing the wrapper, stops delivery of events already queued
     * whose snapshots still reference it; only the first matching wrapper is removed.
     */
    public void unsubscribe(EventSubscriber subscriber) {
        for (SubscriberWrapper wrapper : subscribers) {
            if (wrapper.subscriber == subscriber) {
                wrapper.enabled = false;
                subscribers.remove(wrapper);
                break;
            }
        }
    }

    public void post(Event event) {
        enqueue(event);
    }

    private void enqueue(Event e) {
        EventWrapper wrapper = new EventWrapper();
        wrapper.event = e;
        wrapper.subscriberRefs = e.subscriberRefs;
        // Events with no matching subscribers are never queued.
        if (wrapper.subscriberRefs != null && wrapper.subscriberRefs.size() > 0) {
            try {
                eventQueue.put(wrapper);
            } catch (InterruptedException exc) {
                exc.printStackTrace();
            }
        }
    }

    private void collectSubscribers(Event event) {
        event.subscriberRefs = new ArrayList<WeakReference<SubscriberWrapper>>();
        for (SubscriberWrapper wrapper : subscribers) {
            if (wrapper.eventIds != null && wrapper.eventIds.contains(event.eventId)) {
                event.subscriberRefs.add(new WeakReference<SubscriberWrapper>(wrapper));
            }
        }
    }

    private static class OnEventRunnable implements Runnable {
        EventSubscriber subscriber;
        Event event;

        OnEventRunnable(EventSubscriber subscriber, Event event) {
            this.subscriber = subscriber;
            this.event = event;
        }

        @Override
        public void run() {
            // Callbacks to an Activity that is finishing are dropped, because the runnable runs
            // later on the main thread.
            if (subscriber instanceof Activity) {
                Activity activity = (Activity) subscriber;
                if (activity.isFinishing()) {
                    return;
                }
            }
            subscriber.onEvent(event);
        }
    }

    private static class SubscriberWrapper {
        EventSubscriber subscriber;
        boolean enabled;
        HashSet<Integer> eventIds;

        public SubscriberWrapper(EventSubscriber subscriber, boolean enabled, int... eventIds) {
            this.subscriber = subscriber;
            this.enabled = enabled;
            if (eventIds != null) {
                this.eventIds = new HashSet<Integer>();
                for (int id : eventIds) {
                    this.eventIds.add(id);
                }
            }
        }
    }

    private static class EventWrapper {
        Event event;
        ArrayList<WeakReference<SubscriberWrapper>> subscriberRefs;
    }

    class EventDispatcher implements Runnable {
        @Override
        public void run() {
            try {
                while (true) {
                    // take blocks until an event arrives; the same Event object goes to every
                    // subscriber, so changes one subscriber makes to its public fields are seen by
                    // the next.
                    EventWrapper wrapper = eventQueue.take();
                    for (WeakReference<SubscriberWrapper> ref : wrapper.subscriberRefs) {
                        SubscriberWrapper sw = ref.get();
                        // A null referent means the wrapper was garbage-collected after leaving
                        // subscribers.
                        if (sw != null && sw.enabled) {
                            mainHandler.post(new OnEventRunnable(sw.subscriber, wrapper.event));
                        }
                    }
                }
            } catch (InterruptedException e) {
                Log.w("EventDispatcher", Thread.currentThread().getName() + " was interruppted", e);
            } finally {
                dispatcherRunning = false;
            }
        }

    }

}
