/*
 * Wraps a work-cancellation request in a Runnable so it can run later: the constructor chosen
 * fixes the mode, and run calls either cancelAllWork or cancelWorkById on the held
 * WorkManagerImpl.
 */
package androidx.work.impl.utils;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;

import java.util.UUID;

public final class a_2 implements Runnable {
    public final int mode;
    public final Object target;
    public final WorkManagerImpl workManager;

    public a_2(WorkDatabase workDatabase, WorkManagerImpl workManagerImpl) {
        this.mode = 0;
        this.target = workDatabase;
        this.workManager = workManagerImpl;
    }

    public a_2(WorkManagerImpl workManagerImpl, UUID uuid) {
        this.mode = 1;
        this.workManager = workManagerImpl;
        this.target = uuid;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The default branch serves mode 1, which only the UUID constructor sets, so the UUID cast
        // matches what was stored.
        switch (this.mode) {
            case 0:
                this.workManager.cancelAllWork();
                return;
            default:
                this.workManager.cancelWorkById((UUID) this.target);
                return;
        }
    }
}
