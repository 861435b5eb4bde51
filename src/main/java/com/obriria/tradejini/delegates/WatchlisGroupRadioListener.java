/*
 * Reports which UserGroupModel a group radio selection has checked.
 */
package com.obriria.tradejini.delegates;

import com.obriria.tradejini.Models.UserGroupModel;

public interface WatchlisGroupRadioListener {
    void notifyCheckedGroup(UserGroupModel model);
}
