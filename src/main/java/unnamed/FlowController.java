/*
 * Declares a controller contract over navigation states: build a NavigationView2 from a state,
 * find a state by key, handle events, remove or replace states, and reset.
 */
package unnamed;

public interface FlowController {
    NavigationView2 buildPresentation(NavigationState navigationState);

    NavigationState findStateFor(NavigationKey navigationKey);

    void handleEvent(NavigationEvent navigationEvent);

    void removeState(NavigationKey navigationKey);

    void replaceState(NavigationState navigationState, NavigationState navigationState2);

    void reset();
}
