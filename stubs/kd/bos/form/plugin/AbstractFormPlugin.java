// Stand-in for the host platform.
package kd.bos.form.plugin;

import kd.bos.form.IFormView;

public class AbstractFormPlugin {

    private IFormView view;

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }
}
