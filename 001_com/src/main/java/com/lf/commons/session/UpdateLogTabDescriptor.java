package com.lf.commons.session;

import com.lf.commons.core.Messages;
import com.lf.commons.logview.ViewDescriptor;

import java.beans.Beans;

/**
 * Defines UPDATE LOG (database update log) tab.
 */

public class UpdateLogTabDescriptor extends ViewDescriptor {
    public UpdateLogTabDescriptor() {
        // Don't do any substantial work when in BeansPalette.
        if (Beans.isDesignTime()) return;

        info.title = Messages.get(UpdateLogTabDescriptor.class, "TITLE");       // [NOI18N]
        info.tooltip = Messages.get(UpdateLogTabDescriptor.class, "TOOLTIP");   // [NOI18N]
        info.iconUrl = UpdateLogTabDescriptor.class.getResource("/com/lf/commons/resource/data_edit_16.png"); // [NOI18N]
        info.width = 190;
        info.height = 190;
        info.position = 2;
        setClosable(true);
        info.id = UpdateLogTabDescriptor.class.getSimpleName();

        helpId = Messages.getHelpId("COMMONS_HELP_ID_DATABASE_UPDATE_LOG_WINDOW"); // [NOI18N]
    }
}
