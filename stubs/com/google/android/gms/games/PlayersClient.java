// Stand-in for Google Play Games Services (not served here): the current player is the one of the
// account handed in; not the real library.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    private final Player player;

    PlayersClient(Player player) {
        this.player = player;
    }

    public Task<Player> getCurrentPlayer() {
        if (player == null) {
            return Tasks.forException(Games.signInRequired());
        }
        return Tasks.forResult(player);
    }
}
