/*
 * Callbacks for watchlist groups: selecting, renaming or deleting a UserGroupModel group, adding
 * scripts to one, and deleting a single ExchInfoModel scrip.
 */
package com.obriria.tradejini.Interfaces;

import IQS.ExchInfoModel;

import com.obriria.tradejini.Models.UserGroupModel;

public interface WatchlistGroupListener {

    void onItemSelected(UserGroupModel userGroupModel);

    void notifyAddScripts(UserGroupModel userGroupModel);

    void notifyDeleteScripts(ExchInfoModel scripModel);

    void notifyRenameGroup(UserGroupModel userGroupModel);

    void notifyDeleteGroup(UserGroupModel userGroupModel);
}
