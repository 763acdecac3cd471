package telbeVik.event.base;

/**
 * EventBase之類別 <br>
 */
public class EventBase{

}
