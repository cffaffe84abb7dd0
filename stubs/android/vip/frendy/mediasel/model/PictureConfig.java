// Stand-in for vip.frendy.mediasel.model.PictureConfig: opens the system picker (ACTION_GET_CONTENT) for a result,
// copies the picked file into the cache dir and hands it to the callback as a LocalMedia (compressPath null).
package vip.frendy.mediasel.model;

import android.app.Activity;
import android.content.*;
import android.support.v4.app.*;
import android.util.Log;
import com.yalantis.ucrop.entity.LocalMedia;
import java.io.*;
import java.util.ArrayList;

public class PictureConfig {
    private static FunctionConfig config = new FunctionConfig();

    public interface OnSelectResultCallback {
        void onSelectSuccess(ArrayList<LocalMedia> resultList);
    }

    public static void init(FunctionConfig c) { config = c; }
    public static PictureConfig getPictureConfig() { return new PictureConfig(); }

    public void openPhoto(FragmentActivity activity, OnSelectResultCallback callback) {
        PickFragment f = new PickFragment();
        f.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(f, "picture_picker").commitNow();
        f.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType(config.type == 2 ? "video/*" : "image/*"), 1);
    }

    public static class PickFragment extends Fragment {
        OnSelectResultCallback callback;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Context ctx = getContext();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null || callback == null) return;
            File out = new File(ctx.getCacheDir(), "picked_" + System.currentTimeMillis());
            try (InputStream in = ctx.getContentResolver().openInputStream(data.getData());
                 OutputStream os = new FileOutputStream(out)) {
                if (in == null) throw new IOException("no content: " + data.getData());
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
            } catch (IOException e) {
                Log.w("PictureConfig", e);
                return;
            }
            ArrayList<LocalMedia> list = new ArrayList<>();
            // Each pick hands back exactly one LocalMedia, whatever maxSelectNum or selectMode was
            // set, where the library's own picker can return several.
            list.add(new LocalMedia(out.getPath(), null));
            callback.onSelectSuccess(list);
        }
    }
}
