/*
 * Wraps a name-based cancellation in a Runnable: run calls cancelAllWorkByTag or cancelUniqueWork
 * on the held WorkManagerImpl, with name used as the tag or the unique work name.
 */
package androidx.work.impl.utils;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;

public final class b implements Runnable {

    public final int mode;
    public final WorkDatabase database;
    public final String name;
    public final WorkManagerImpl workManager;

    public b(WorkDatabase workDatabase, String name, WorkManagerImpl workManagerImpl, int i) {
        this.mode = i;
        this.database = workDatabase;
        this.name = name;
        this.workManager = workManagerImpl;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Only 0 means cancel by tag; the caller passes the mode, and every other value cancels
        // unique work.
        switch (this.mode) {
            case 0:
                this.workManager.cancelAllWorkByTag(this.name);
                return;
            default:
                this.workManager.cancelUniqueWork(this.name);
                return;
        }
    }
}
