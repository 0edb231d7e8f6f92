/*
 * Holds the Base marker interface, which extends CommonView.Base.
 */
package ru.brimelia.bis.audit.server.views;

import ru.brimelia.bis.core.server.views.CommonView;

public class ActivityView {
    public interface Base extends CommonView.Base{}
}
