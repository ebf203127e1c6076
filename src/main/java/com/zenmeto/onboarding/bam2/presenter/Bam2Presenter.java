/*
 * Records a tracing tree of components and screens as atomic events through a single shared
 * presenter. The presenter tracks one current component (`sourceID`, `sourceName`, `dobSpan`) and
 * one current screen (`screenID`, `screenName`, `screenSpan`). The `start` methods open a new
 * random span and queue an open start event with the interactor. `addEvent` attaches generic
 * events to the screen span, and the `finish` methods close and send the span's events; closing a
 * component also reloads the interactor's current component. Every public method except
 * `getInstance` does nothing while `bamEnabled` is false.
 */
package com.zenmeto.onboarding.bam2.presenter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.zenmeto.onboarding.OnboardingConfig;
import com.zenmeto.onboarding.OnboardingSession;
import com.zenmeto.onboarding.bam2.interactor.Bam2Interactor;
import com.zenmeto.onboarding.bam2.interactor.BamInteractor;

import model.AtomicEvent;
import bammodel.ComponentInfo;
import app.model2.DeviceProperties;
import ea.ProcessIdStore;
import app.model2.SdkConfigProperties;
import app.model2.TraceProperties;

import app.events.FlowEvent;
import app.events.ScreenId;
import app.events.TraceComponent;
import app.events.TraceLevel;

import ga.InvalidCodeException;

import app.steps.ObStep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

public class Bam2Presenter {

	/**
	 * Describes the open component; `EMPTY_CODE` and `UNDEFINED` mark that none is open.
	 */
	private Integer sourceID = 0;
	/**
	 * `dobSpan` is the component span and becomes the parent of screen spans. `screenSpan` is not
	 * cleared when a screen finishes.
	 */
	private String sourceName = "UNDEFINED", dobSpan, screenSpan;
	private static final int EMPTY_CODE = 0;
	private String screenName = "UNDEFINED";
	private Integer screenID = EMPTY_CODE;
	private static final String TAG = "BAM2";
	private Context context;
	/**
	 * Stores open components and queues, closes and sends their events; every event built here
	 * goes through it.
	 */
	private bamcontract.Bam2Interactor interactor;
	/**
	 * Read from `ProcessIdStore` at construction and replaced by `initialize`. Null or empty makes
	 * events fall back to the session user id.
	 */
	private String processID;
	private static final String EMPTY_NAME = "UNDEFINED";
	/**
	 * Shared by all callers; only `getInstance` creates it.
	 */
	private static Bam2Presenter instance;
	/**
	 * Re-read from `OnboardingConfig` on each `getInstance` call.
	 */
	private boolean bamEnabled = true;

	/**
	 * Picks up a component the interactor already reports as current, so a newly built presenter
	 * keeps adding events under that component's span instead of starting empty.
	 */
	private Bam2Presenter(Context context, BamInteractor bamInteractor) {
		this.context = context;
		interactor = new Bam2Interactor(this.context, bamInteractor);
		processID = ProcessIdStore.getProcessID(context);
		ComponentInfo currentComponent = interactor.checkCurrentComponent();
		if (currentComponent != null) {
			sourceID = currentComponent.getSourceID();
			sourceName = currentComponent.getSourceName();
			dobSpan = currentComponent.getSpanID();
		}
	}

	/**
	 * Start and finish dates get two `now()` readings taken back to back. Screen name and id
	 * always come from the current fields, even for component or device events.
	 */
	private AtomicEvent buildAtomicEvent(String parentSpan, String span, Integer sourceID, String sourceName, TraceLevel level) {
		AtomicEvent atomicEvent = new AtomicEvent();
		String dobID = OnboardingSession.INSTANCE.getUserId();

		// For example, with `processID` empty and user id "u1", both process id and dob id become
		// "u1".
		if (processID != null && !processID.equals("")) {
			atomicEvent.setProcessID(processID);
		} else {
			atomicEvent.setProcessID(dobID);
		}
		atomicEvent.setDobID(dobID);

		atomicEvent.setSourceID(sourceID);
		atomicEvent.setSourceName(sourceName);
		atomicEvent.setScreenName(screenName);
		atomicEvent.setScreenID(screenID);
		atomicEvent.setParentSpan(parentSpan);
		atomicEvent.setSpanID(span);
		atomicEvent.setLevel(level.type());
		atomicEvent.setStartDate(now());
		atomicEvent.setFinishDate(now());
		return atomicEvent;
	}

	/**
	 * Only logs a warning on a mismatch. The finish methods go on to close whatever component is
	 * current, whichever value this returns.
	 */
	private boolean checkCorrectComponent(int id) {
		if (sourceID != id) {
			if (OnboardingSession.INSTANCE.getDobLog() != null) {
				OnboardingSession.INSTANCE.getDobLog().warning(TAG, "Close incorrect component");
			}
			return false;
		}
		return true;
	}

	private boolean checkCorrectScreen(int id) {
		if (screenID != id) {
			if (OnboardingSession.INSTANCE.getDobLog() != null) {
				OnboardingSession.INSTANCE.getDobLog().warning(TAG, "Close incorrect component");
			}
			return false;
		}
		return true;
	}

	/**
	 * Before a component code is reopened, any stored component with the same code has its events
	 * closed and sent, and is itself closed, so two spans of one component are not open at once.
	 */
	private void checkIfComponentExists(int id) {
		ComponentInfo componentInfo = interactor.getComponentBySourceId(id);
		if (componentInfo != null) {
			interactor.closeEvents(componentInfo.getSpanID());
			interactor.sendEvents();
			interactor.closeComponent(componentInfo.getSpanID());
		}
	}

	/**
	 * With no screen span, the event hangs directly on the component span with an empty parent.
	 * Otherwise the screen span is the span and the component span is its parent.
	 */
	private AtomicEvent generateGenericEvent(FlowEvent flowEvent, String description, boolean blocker) {
		String parentSpan;
		String span;
		if (screenSpan == null) {
			parentSpan = "";
			span = dobSpan;
		} else {
			parentSpan = dobSpan;
			span = screenSpan;
		}
		AtomicEvent atomicEvent = buildAtomicEvent(parentSpan, span, sourceID, sourceName, flowEvent.level());
		TraceProperties traceProperties = new TraceProperties();
		traceProperties.setEventID(flowEvent.code());
		traceProperties.setEventTypeID(flowEvent.eventType().code());
		traceProperties.setEventType(flowEvent.eventType().type());
		traceProperties.setEventName(flowEvent.type());
		traceProperties.setDescription(description);
		traceProperties.setBlocker(blocker);
		atomicEvent.setTraceProperties(traceProperties);
		return atomicEvent;
	}

	/**
	 * Sits on the component span with a null parent. Mode is "free" and steps an empty list when
	 * the session has no workflow; otherwise mode is "workflow" and steps are the workflow's step
	 * names.
	 */
	private AtomicEvent generateSDKConfigEvent(Context context) {
		AtomicEvent atomicEvent = buildAtomicEvent(null, dobSpan, sourceID, sourceName, TraceLevel.INFO);
		SdkConfigProperties sdkConfigProperties = new SdkConfigProperties();
		sdkConfigProperties.setType("android");
		sdkConfigProperties.setVersion(OnboardingConfig.INSTANCE.getVersion());
		sdkConfigProperties.setMode((OnboardingSession.INSTANCE.getWorkflow() == null) ? "free" : "workflow");

		sdkConfigProperties.setSteps(
				(OnboardingSession.INSTANCE.getWorkflow() == null) ? new ArrayList<String>() : getStepsFromWorkflow()
		);

		sdkConfigProperties.setEnvironment(getEnvironmentByCode());

		sdkConfigProperties.setManualCapture(true);

		sdkConfigProperties.setCancellation(OnboardingConfig.INSTANCE.getNavigationBarBackButtonShow());

		sdkConfigProperties.setShowDniGuide(OnboardingConfig.INSTANCE.getVideoSelfieShowDNI());
		sdkConfigProperties.setShowFacialCenterMessages(OnboardingConfig.INSTANCE.getVideoSelfieMessages());

		sdkConfigProperties.setUploadAndCheck(OnboardingConfig.INSTANCE.getUploadAndCheck());
		sdkConfigProperties.setUploadAndCheckIdentifiers(OnboardingSession.INSTANCE.getIdentifiers());

		atomicEvent.setConfigProperties(sdkConfigProperties);
		return atomicEvent;
	}

	/**
	 * Uses its own random span and the DEVICE source instead of the current component, so it is
	 * not nested under any component.
	 */
	private AtomicEvent generateSDKDeviceInfoEvent() {

		AtomicEvent atomicEvent = buildAtomicEvent(null, java.util.UUID.randomUUID().toString(), TraceComponent.DEVICE.code(), TraceComponent.DEVICE.type(), TraceLevel.INFO);
		DeviceProperties deviceInfo = new DeviceProperties();

		deviceInfo.setBrand(Build.BRAND);
		// Null parts become empty strings so the model text does not contain "null".
		String device = Build.DEVICE == null ? "" : Build.DEVICE;
		String model = Build.MODEL == null ? "" : Build.MODEL;
		deviceInfo.setModel(device + " " + model);
		deviceInfo.setOsVersion("Android " + android.os.Build.VERSION.SDK_INT);
		deviceInfo.setScreenVRES(Resources.getSystem().getDisplayMetrics().heightPixels);
		deviceInfo.setScreenHRES(Resources.getSystem().getDisplayMetrics().widthPixels);
		// `Arrays.toString` gives a bracketed list such as "[arm64-v8a, armeabi-v7a]".
		deviceInfo.setCpu(Arrays.toString(Build.SUPPORTED_ABIS));
		deviceInfo.setCores(getNumberOfCores());

		ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		actManager.getMemoryInfo(memInfo);
		// Total memory in megabytes
		long totalMemory = memInfo.totalMem / 1048576L;
		// For example, a `totalMem` of 4294967296 bytes divided by 1048576 is stored as 4096.
		deviceInfo.setMemory(totalMemory);

		atomicEvent.setDeviceProperties(deviceInfo);
		return atomicEvent;
	}

	/**
	 * The finish date is cleared so the event stays open until `closeEvents` runs on its span. A
	 * null parent marks a component start; otherwise it is a screen start, and the description
	 * names that screen.
	 */
	private AtomicEvent generateStartEvent(String parentSpan, String span, FlowEvent flowEvent) {
		AtomicEvent atomicEvent = buildAtomicEvent(parentSpan, span, sourceID, sourceName, flowEvent.level());
		atomicEvent.setFinishDate(null);
		TraceProperties traceProperties = new TraceProperties();
		traceProperties.setEventID(flowEvent.code());
		traceProperties.setEventTypeID(flowEvent.eventType().code());
		traceProperties.setEventType(flowEvent.eventType().type());
		traceProperties.setEventName(flowEvent.type());
		if (parentSpan == null) {
			traceProperties.setDescription("COMPONENTE " + sourceName + " COMPLETADO");
		} else {
			traceProperties.setDescription("PANTALLA " + screenName + " TERMINADA");
		}
		traceProperties.setBlocker(flowEvent.blocker());
		atomicEvent.setTraceProperties(traceProperties);
		return atomicEvent;
	}

	/**
	 * Any environment value other than PRE, API, PRO or CUSTOM is reported as "DES".
	 */
	private String getEnvironmentByCode() {
		switch (OnboardingConfig.INSTANCE.getEnvironment()) {
			case PRE:
				return "PRE";
			case API:
				return "API";
			case PRO:
				return "PRO";
			case CUSTOM:
				return "CUSTOM";
			default:
				return "DES";
		}
	}

	/**
	 * The first call fixes the context and builds the presenter. Later calls ignore the context
	 * and only pass the new `BamInteractor` to the existing interactor.
	 */
	public static Bam2Presenter getInstance(Context context, BamInteractor bamInteractor) {
		if (instance == null) {
			instance = new Bam2Presenter(context, bamInteractor);
		} else {
			((Bam2Interactor) instance.interactor).setDataConexion(bamInteractor);
		}
		instance.bamEnabled = OnboardingConfig.INSTANCE.getBamEnabled();
		return instance;
	}

	private Integer getNumberOfCores() {
		return Runtime.getRuntime().availableProcessors();
	}

	/**
	 * Keeps the workflow's step order.
	 */
	private ArrayList<String> getStepsFromWorkflow() {
		ArrayList<String> steps = new ArrayList<>();

		for (ObStep obStep : OnboardingSession.INSTANCE.getWorkflow().getSteps()) {
			steps.add(obStep.obStepType.getStepName());
		}

		return steps;
	}


	private long now() {
		return new Date().getTime();
	}

	/**
	 * Runs after the closed component's fields were reset. If the interactor reports no current
	 * component, they stay `EMPTY_CODE` and `UNDEFINED`.
	 */
	private void updateToPreviousComponent() {
		ComponentInfo componentInfo = interactor.checkCurrentComponent();
		if (componentInfo != null) {
			dobSpan = componentInfo.getSpanID();
			sourceName = componentInfo.getSourceName();
			sourceID = componentInfo.getSourceID();
		}
	}

	/**
	 * Uses the flow event's own description and blocker flag.
	 */
	public void addEvent(FlowEvent flowEvent) {
		if (bamEnabled) {
			addEvent(flowEvent, flowEvent.description(), flowEvent.blocker());
		}
	}

	/**
	 * Identity is reset before the span is closed, and the events are closed and sent before the
	 * component is closed; `dobSpan` is then replaced by `updateToPreviousComponent` if a
	 * component remains.
	 */
	public void finish(TraceComponent traceComponent) {
		if (bamEnabled) {
			checkCorrectComponent(traceComponent.code());
			sourceID = EMPTY_CODE;
			sourceName = EMPTY_NAME;
			interactor.closeEvents(dobSpan);
			interactor.sendEvents();
			interactor.closeComponent(dobSpan);
			updateToPreviousComponent();
		}
	}

	/**
	 * Persisting the id lets a presenter built later read it back in its constructor. It also
	 * queues the device info event.
	 */
	public void initialize(String processID) {
		if (bamEnabled) {
			this.processID = processID;
			ProcessIdStore.setProcessID(context, processID);
			interactor.addEvent(generateSDKDeviceInfoEvent());
		}
	}

	/**
	 * For the SDK component, the config event is queued before the component's own start event.
	 */
	public void start(TraceComponent traceComponent) {
		if (bamEnabled) {
			checkIfComponentExists(traceComponent.code());
			sourceName = traceComponent.type();
			sourceID = traceComponent.code();
			dobSpan = UUID.randomUUID().toString();

			interactor.addComponent(sourceID, sourceName, dobSpan);

			if (traceComponent == TraceComponent.SDK) {
				interactor.addEvent(generateSDKConfigEvent(context));
			}

			interactor.addEvent(generateStartEvent(null, dobSpan, FlowEvent.PROCESS_COMPLETED));
		}
	}

	/**
	 * Takes the blocker flag from the flow event.
	 */
	public void addEvent(FlowEvent flowEvent, String description) {
		if (bamEnabled) {
			addEvent(flowEvent, description, flowEvent.blocker());
		}
	}

	/**
	 * With no screen open, the event is dropped and only a warning is logged. That warning shows
	 * the flow event's built-in description, not the one passed in.
	 */
	public void addEvent(FlowEvent flowEvent, String description, boolean blocker) {
		if (bamEnabled) {
			if (TextUtils.isEmpty(screenName) || screenName.equals(EMPTY_NAME)) {
				if (OnboardingSession.INSTANCE.getDobLog() != null) {
					OnboardingSession.INSTANCE.getDobLog().warning(TAG, "Event: " + flowEvent.name() + " with description: " + flowEvent.description() + " is sent in UNDEFINED screen");
				}
			} else {
				interactor.addEvent(generateGenericEvent(flowEvent, description, blocker));
			}
		}
	}

	/**
	 * Closes only the screen's events. The component stays open and `screenSpan` keeps its old
	 * value.
	 */
	public void finish(ScreenId screenId) {
		if (bamEnabled) {
			checkCorrectScreen(screenId.code());
			screenID = EMPTY_CODE;
			screenName = EMPTY_NAME;
			interactor.closeEvents(screenSpan);
			interactor.sendEvents();
		}
	}

	/**
	 * Does not close a screen that is still open; its events stay open until a later finish or
	 * close.
	 */
	public void start(ScreenId screenId) {
		if (bamEnabled) {
			screenName = screenId.type();
			screenID = screenId.code();
			screenSpan = UUID.randomUUID().toString();
			interactor.addEvent(generateStartEvent(dobSpan, screenSpan, FlowEvent.PROCESS_COMPLETED));
		}
	}

	// Codes 21000-29999 identify components, 41000-49999 identify screens
	public void finish(Integer id, String name) {
		// For example, `id` 25000 takes the component branch, 41500 takes the screen branch, and
		// 30000 throws `InvalidCodeException`.
		if (bamEnabled) {
			if (id >= 21000 && id <= 29999) {
				checkCorrectComponent(id);
				sourceID = EMPTY_CODE;
				sourceName = EMPTY_NAME;
				interactor.closeEvents(dobSpan);
				interactor.sendEvents();
				interactor.closeComponent(dobSpan);
				updateToPreviousComponent();
			} else if (id >= 41000 && id <= 49999) {
				checkCorrectScreen(id);
				screenID = EMPTY_CODE;
				screenName = EMPTY_NAME;
				interactor.closeEvents(screenSpan);
				interactor.sendEvents();
			} else {
				throw new InvalidCodeException();
			}
		}
	}

	// Codes 21000-29999 identify components, 41000-49999 identify screens
	public void start(Integer sourceID, String sourceName) {
		// Works like the typed `start` methods but takes the name from the caller. The component
		// branch does not queue the SDK config event.
		if (bamEnabled) {
			if (sourceID >= 21000 && sourceID <= 29999) {
				checkIfComponentExists(sourceID);
				this.sourceName = sourceName;
				this.sourceID = sourceID;
				dobSpan = UUID.randomUUID().toString();
				interactor.addComponent(sourceID, sourceName, dobSpan);
				interactor.addEvent(generateStartEvent(null, dobSpan, FlowEvent.PROCESS_COMPLETED));
			} else if (sourceID >= 41000 && sourceID <= 49999) {
				this.screenName = sourceName;
				this.screenID = sourceID;
				screenSpan = UUID.randomUUID().toString();
				interactor.addEvent(generateStartEvent(dobSpan, screenSpan, FlowEvent.PROCESS_COMPLETED));
			} else {
				throw new InvalidCodeException();
			}
		}
	}

}
