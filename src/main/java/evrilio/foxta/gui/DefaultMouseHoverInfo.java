/*
 * Collects hover information lines; addInfo returns this instance so calls can be chained, and
 * getInfos hands out the result of cloneSequence rather than the backing list itself.
 */
package evrilio.foxta.gui;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;

public class DefaultMouseHoverInfo implements MouseHoverInfo {

    private final List2<String> infos;

    public DefaultMouseHoverInfo() {
        super();
        infos = new SmartList<>();
    }

    public DefaultMouseHoverInfo addInfo(String info) {
        infos.add(info);
        return this;
    }

    @Override
    public Sequence<String> getInfos() {
        return infos.cloneSequence();
    }
}
