/*
 * Plays one sound at a time through MIDP Players kept in numbered slots. loadSound prepares a
 * Player per slot with its loop count and priority. playIfFree only records a pending slot; run
 * stops the current sound and starts the pending one. shutdown closes every slot, and afterwards
 * isReady is false, so nothing more plays.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundPlayer implements AudioChannel, Runnable {
   private GameEngine2 game;
   private int slotCount;
   private volatile boolean isShutdown;
   private Player[] players;
   private int pendingSlot;
   private int currentSlot;
   private Player currentPlayer;
   private int[] loopCounts;
   private int[] priorities;
   private int volume = 100;
   private int firstSpareSlot = -1;
   private int secondSpareSlot = -1;

   public synchronized void shutdown() {
      if (!this.isShutdown) {
         this.isShutdown = true;
         this.closePlayer(-1);
      }
   }

   /**
    * Also calls markInitialized(false) on the game each time. Playback needs the shutdown flag
    * clear and game.soundReady true.
    */
   public boolean isReady() {
      this.game.markInitialized(false);
      return !this.isShutdown && this.game.soundReady;
   }

   /**
    * Type 1 maps to WAV, 2 to MPEG, 3 to AMR, 8 to a tone sequence and any other value to MIDI.
    */
   String mimeTypeFor(byte type) {
      return type == 1 ? "audio/x-wav" : (type == 2 ? "audio/mpeg" : (type == 3 ? "audio/amr" : (type == 8 ? "audio/x-tone-seq" : "audio/midi")));
   }

   private static Player createPlayer(byte[] data, int offset, int length, String mimeType) throws IOException, MediaException {
      return Manager.createPlayer(new ByteArrayInputStream(data), mimeType);
   }

   /**
    * Consumes pendingSlot: it is cleared before the Player is touched, so a failed prefetch or
    * start drops the request without retrying. Failures of setMediaTime and setLoopCount are
    * ignored, and playback still starts.
    */
   public synchronized void run() {
      if (this.isReady()) {
         int slot = this.pendingSlot;
         if (slot >= 0) {
            int current = this.currentSlot;
            if (current >= 0) {
               // Stopping first keeps a single sound playing; stopCurrent also clears pendingSlot,
               // which is why slot was read beforehand.
               this.stopCurrent(0);
            }

            this.pendingSlot = -1;
            Player player = this.players[slot];

            try {
               player.prefetch();
            } catch (Throwable e) {
               return;
            }

            try {
               player.setMediaTime(0L);
            } catch (Throwable e) {
            }

            try {
               player.setLoopCount(this.loopCounts[slot]);
            } catch (Throwable e) {
            }

            VolumeControl volumeControl = (VolumeControl)((Controllable)player).getControl("VolumeControl");
            if (volumeControl != null) {
               volumeControl.setLevel(this.volume);
            }

            try {
               player.start();
            } catch (Throwable e) {
               return;
            }

            // currentSlot and currentPlayer change only after a successful start, so playIfFree
            // compares priorities against the sound that is actually playing.
            this.currentSlot = slot;
            this.currentPlayer = player;
         }
      }
   }

   /**
    * A slot that already holds a Player is closed first. If reading the bytes or creating the
    * Player fails, the exception is swallowed and the slot stays null, so play requests for it are
    * ignored.
    */
   public synchronized void loadSound(int slot, int resourceId, int loopCount, int priority) {
      if (!this.isShutdown) {
         if (this.players[slot] != null) {
            this.closePlayer(slot);
         }

         this.loopCounts[slot] = loopCount;
         this.priorities[slot] = priority;

         try {
            byte[] data = ResourceLoader.getBytes(resourceId);
            this.players[slot] = createPlayer(data, 0, data.length, this.mimeTypeFor(ResourceLoader.getType(resourceId)));
            this.players[slot].realize();
            this.players[slot].prefetch();
         } catch (Throwable e) {
         }
      }

   }

   /**
    * -1 closes every slot. Closing the current or pending slot stops playback first.
    */
   public synchronized void closePlayer(int slot) {
      if (slot == -1) {
         for(int i = 0; i < this.slotCount; ++i) {
            this.closePlayer(i);
         }

      } else {
         if (this.currentSlot == slot || this.pendingSlot == slot) {
            this.stopCurrent(0);
         }

         if (this.players[slot] != null) {
            this.players[slot].close();
            this.players[slot] = null;
         }

      }
   }

   // Queues the slot unless a higher-priority sound is pending or still playing.
   public void playIfFree(int channel, int slot) {
      if (this.isReady() && this.players[slot] != null) {
         if (this.pendingSlot < 0 || this.priorities[this.pendingSlot] <= this.priorities[slot]) {
            int current = this.currentSlot;
            Player player = this.currentPlayer;
            // Example: if the started sound has priority 7, a request with priority 5 is dropped
            // and one with priority 7 takes over, since ties go to the newer request. A stopped or
            // absent player accepts any slot.
            if (player == null || player.getState() != Player.STARTED || this.priorities[current] <= this.priorities[slot]) {
               this.pendingSlot = slot;
            }

         }
      }
   }

   /**
    * Deallocates the Player only when it is STARTED, then clears both slot markers whatever its
    * state; the channel argument is not used.
    */
   public synchronized void stopCurrent(int channel) {
      if (this.currentPlayer != null) {
         try {
            if (this.currentPlayer.getState() == Player.STARTED) {
               this.currentPlayer.deallocate();
            }
         } catch (Throwable e) {
         }

         this.currentPlayer = null;
      }

      this.pendingSlot = -1;
      this.currentSlot = -1;
   }

   /**
    * Registers itself as game.soundPlayer; -1 marks that no slot is pending or current.
    */
   public SoundPlayer(GameEngine2 game, int slotCount) {
      this.game = game;
      this.pendingSlot = -1;
      this.currentSlot = -1;
      this.slotCount = slotCount;
      this.loopCounts = new int[slotCount];
      this.priorities = new int[slotCount];
      this.players = new Player[slotCount];
      game.soundPlayer = this;
   }
}
