/*
 * Runnable that hands its stored argument, null unless set via constructor or setParam, to run(T)
 * on each run().
 */
package cz.obrirel.sbrowser.helper;

public abstract class RunnableParam<T> implements Runnable {

    private T param;

    public abstract void run(T param);

    public RunnableParam(T param) {
        this.param = param;
    }

    public RunnableParam() {
        param = null;
    }

    @Override
    public void run() {
        run(param);
    }

    public void setParam(T param) {
        this.param = param;
    }
}
