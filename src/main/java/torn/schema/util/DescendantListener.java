/*
 * Applies a Delegate to every descendant of a container and keeps it applied as children are added
 * or removed, either one level deep or through the whole subtree. startListening walks the current
 * children, registers one shared ContainerListener on the root (and, when deep, on each nested
 * Container), and calls installToComponent on each child. stopListening mirrors this with removals
 * and uninstallFromComponent. The listening flag makes start and stop idempotent, and
 * ComponentDelegate is a ready Delegate that attaches one ComponentListener to each component.
 */
package torn.schema.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import torn.util.Disposable;

public final class DescendantListener implements Disposable {
    
    public static interface Delegate {
        void   installToComponent(Component c);
        void uninstallFromComponent(Component c);
    }
    
    public DescendantListener(Container container, Delegate delegate,
            boolean deepListening) {

        // Autostart is true here, so the children are walked and the delegate installed before the
        // constructor returns.
        this(container, delegate, deepListening, true);
    }

    public DescendantListener(Container container, Delegate delegate,
            boolean deepListening, boolean autostart) {

        this.container = container;
        this.delegate = delegate;
        this.deepListening = deepListening;

        // With autostart false nothing is registered or installed until startListening is called,
        // so children added before that are picked up only by its initial walk.
        if (autostart)
            startListening();
    }

    private final Container container;
    private final Delegate delegate;
    private final boolean deepListening;
    /**
     * True between startListening and stopListening; without this guard a second start would
     * register containerListener twice and install the delegate twice on every child.
     */
    private boolean listening;

    /**
     * One instance serves the root and every nested container, so the removals in stopListening
     * match the registrations exactly.
     */
    private final ContainerListener containerListener = new ContainerListener() {
        public void componentAdded(ContainerEvent e) {
            assert listening;

            Component comp = e.getChild();

            // A newly added container's own subtree is walked before the container itself is
            // passed to the delegate, the same order as the initial walk.
            if (deepListening && (comp instanceof Container))
                startListening((Container) comp);

            delegate.installToComponent(comp);
        }

        public void componentRemoved(ContainerEvent e) {
            assert listening;

            Component comp = e.getChild();

            if (deepListening && (comp instanceof Container))
                stopListening((Container) comp);

            delegate.uninstallFromComponent(comp);
        }
    };

    /**
     * The root container itself is never passed to the delegate, only its children and, when deep,
     * their descendants.
     */
    private void startListening(Container container) {
        container.addContainerListener(containerListener);

        Component childs[] = container.getComponents();
        for (int i = 0, l = childs.length; i < l; i++) {
            Component comp = childs[i];

            if (deepListening && (comp instanceof Container))
                startListening((Container) comp);

            delegate.installToComponent(comp);
        }
    }

    private void stopListening(Container container) {
        container.removeContainerListener(containerListener);

        Component childs[] = container.getComponents();
        for (int i = 0, l = childs.length; i < l; i++) {
            Component comp = childs[i];

            if (deepListening && (comp instanceof Container))
                stopListening((Container) comp);

            delegate.uninstallFromComponent(comp);
        }
    }

    public final void startListening() {
        if (listening)
            return;

        startListening(container);
        listening = true;
    }

    public final void stopListening() {
        if (!listening)
            return;

        stopListening(container);
        listening = false;
    }

    public final boolean isDeepListening() {
        return deepListening;
    }

    public final boolean isListening() {
        return listening;
    }

    
    // Disposable //////////////////////////////////////////////////////////////
    
    public final void dispose() {
        // Dispose only stops listening, so the object can still be restarted later with
        // startListening.
        stopListening();
    }

    
    // ComponentDelegate ///////////////////////////////////////////////////////

    public static final class ComponentDelegate implements Delegate {

        public ComponentDelegate(ComponentListener listener) {
            this.listener = listener;
        }

        private final ComponentListener listener;

        public final void installToComponent(Component c) {
            c.addComponentListener(listener);
        }

        public final void uninstallFromComponent(Component c) {
            c.removeComponentListener(listener);
        }

    }

}
