package cz.obrirel.sbrowser.homepage.api;

import java.util.LinkedList;
import java.util.List;

/**
 * HHP method batch is a list of HHP API methods.
 * The order of executed HHP methods is defined by an input order.
 * Null methods are skipped.
 */
class HhpApiMethodBatch {

    public List<HhpApiMethod<?>> methods = new LinkedList<>();

    /**
     * Null methods are skipped, so a batch of only nulls is empty and the executor ignores it.
     */
    public HhpApiMethodBatch(HhpApiMethod... methods) {
        for (HhpApiMethod method : methods) {
            if (method != null) {
                this.methods.add(method);
            }
        }
    }

}
