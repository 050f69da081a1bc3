// Stand-in for SlimAdapter (net.idik:slimadapter): not served by the registry; only the members this app calls.
package net.idik.lib.slimadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.idik.lib.slimadapter.viewinjector.DefaultViewInjector;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter whose rows come from registered (layout, injector) pairs. An item uses the
 * first registration whose data type it matches; a registration whose data type cannot be read
 * (e.g. a lambda) takes any item.
 */
public class SlimAdapter extends RecyclerView.Adapter<SlimAdapter.SlimViewHolder> {

    private static final class Registration {
        final int layoutRes;
        final SlimInjector<Object> injector;
        final Class<?> dataType;

        Registration(int layoutRes, SlimInjector<Object> injector, Class<?> dataType) {
            this.layoutRes = layoutRes;
            this.injector = injector;
            this.dataType = dataType;
        }
    }

    private final List<Registration> registrations = new ArrayList<>();
    private List<?> data = new ArrayList<>();

    protected SlimAdapter() {
    }

    public static SlimAdapter create() {
        return new SlimAdapter();
    }

    @SuppressWarnings("unchecked")
    public <T> SlimAdapter register(@LayoutRes int layoutRes, SlimInjector<T> slimInjector) {
        registrations.add(new Registration(layoutRes, (SlimInjector<Object>) slimInjector, dataTypeOf(slimInjector)));
        notifyDataSetChanged();
        return this;
    }

    private static Class<?> dataTypeOf(SlimInjector<?> injector) {
        for (Type type : injector.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == SlimInjector.class) {
                Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (argument instanceof Class) return (Class<?>) argument;
                if (argument instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) argument).getRawType();
            }
        }
        return null;
    }

    public SlimAdapter attachTo(RecyclerView... recyclerViews) {
        for (RecyclerView recyclerView : recyclerViews) {
            recyclerView.setAdapter(this);
        }
        return this;
    }

    public SlimAdapter updateData(List<?> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
        return this;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = data.get(position);
        for (int i = 0; i < registrations.size(); i++) {
            Class<?> type = registrations.get(i).dataType;
            if (type == null || type.isInstance(item)) {
                return i;
            }
        }
        throw new IllegalStateException("No view registered for " + (item == null ? "null" : item.getClass().getName()));
    }

    @NonNull
    @Override
    public SlimViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Registration registration = registrations.get(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(registration.layoutRes, parent, false);
        return new SlimViewHolder(view, registration.injector);
    }

    @Override
    public void onBindViewHolder(@NonNull SlimViewHolder holder, int position) {
        holder.bind(data.get(position));
    }

    /** Holds one row and hands it with its item to the row's injector. */
    public static class SlimViewHolder extends RecyclerView.ViewHolder {

        private final SlimInjector<Object> injector;
        private final DefaultViewInjector viewInjector;

        SlimViewHolder(View itemView, SlimInjector<Object> injector) {
            super(itemView);
            this.injector = injector;
            this.viewInjector = new DefaultViewInjector(itemView);
        }

        void bind(Object item) {
            injector.onInject(item, viewInjector);
        }
    }
}
