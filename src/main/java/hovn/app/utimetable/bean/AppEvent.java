/*
 * Event that carries only a name, which receivers compare to tell events apart.
 */
package hovn.app.utimetable.bean;

/**
 * EventBus 传递的事件，以事件名区分
 */
public class AppEvent {
    private String eventName;

    public AppEvent(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
