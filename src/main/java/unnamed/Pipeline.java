/*
 * Keeps a required source, a listener list and a chain built from this pipeline and the given
 * event. notifyListeners hands this pipeline and a chain to each listener in list order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class Pipeline<T extends Pipeline> {
    public final PipelineSource source;
    public final List<PipelineListener> listeners;
    public final PipelineChain chain;
    public final PipelineSource getSource() {
        return source;
    }
    public void execute(PipelineChain chain) {
        throw null;
    }
    public Pipeline(PipelineSource source, PipelineEvent event) {
        Checks.checkNotNull(source);
        this.source = source;
        listeners = new ArrayList<>();
        PipelineChain newChain = new PipelineChain(this, event);
        // initialize runs before the chain field is assigned, so anything it reaches reads chain
        // as null.
        newChain.initialize();
        this.chain = newChain;
    }

    public final void notifyListeners(PipelineChain chain) {
        for (PipelineListener listener : listeners) {
            listener.onUpdate(this, chain);
        }
    }
}
