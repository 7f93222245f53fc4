/*
 * Mutable navigation request: a target transition, a level, and a string-keyed parameter map,
 * filled through chained setters and read by FragmentDirector.navigate. A new message targets
 * StartGame at level 1 with an empty map.
 */
package jp.dorravel.smartnovel.common.presentation.fragment;

import java.util.HashMap;
import java.util.Map;

public class FragmentMessage {

    /**
     * Lists three of the four transitions; the drawer's page list shows these and maps a row
     * position back to a name, so array order is row order.
     */
    public static String[] transitionNames = new String[]{
            Transition.StartGame.name(),
            Transition.JsView.name(),
            Transition.Shop.name()};

    public Transition transition;
    public int level;
    public Map<String, Object> params;

    public FragmentMessage() {
        level = 1;
        transition = Transition.StartGame;
        params = new HashMap<>();
    }

    public FragmentMessage setLevel(int level) {
        this.level = level;
        return this;
    }

    public FragmentMessage putParam(String name, Object value) {
        params.put(name, value);
        return this;
    }

    public FragmentMessage setTransition(Transition transition) {
        this.transition = transition;
        return this;
    }

    @Override
    public String toString() {
        return String.format("to:%s param:%s", transition.name(), params.toString());
    }

    public enum Transition {
        StartGame, JsView, Shop, PaymentErrorDialog,
    }
}
