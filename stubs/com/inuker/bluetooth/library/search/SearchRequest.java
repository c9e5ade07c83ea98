// Stand-in written for this project: replaces SearchRequest of BluetoothKit (com.inuker.bluetooth.library).
package com.inuker.bluetooth.library.search;

import java.util.ArrayList;
import java.util.List;

public class SearchRequest {

    /** One scan run: LE or classic, for duration ms. */
    public static class Task {
        public boolean le;
        public int duration;
    }

    private final List<Task> tasks;

    private SearchRequest(List<Task> tasks) {
        this.tasks = tasks;
    }

    public List<Task> getTasks() {
        return tasks;
    }

    public static class Builder {
        private final List<Task> tasks = new ArrayList<>();

        public Builder searchBluetoothLeDevice(int duration, int times) {
            return add(true, duration, times);
        }

        public Builder searchBluetoothClassicDevice(int duration, int times) {
            return add(false, duration, times);
        }

        private Builder add(boolean le, int duration, int times) {
            for (int i = 0; i < times; i++) {
                Task task = new Task();
                task.le = le;
                task.duration = duration;
                tasks.add(task);
            }
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(new ArrayList<>(tasks));
        }
    }
}
