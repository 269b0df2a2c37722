/*
 * Drives a small Bluetooth robot car from one screen: it checks Bluetooth permissions and the
 * adapter state at start, opens an RFCOMM serial link to one of several fixed cars, and turns
 * button presses into short semicolon-ended text commands. The connect buttons start a background
 * connect and switch the screen to the connected layout at once, and a failed connect switches it
 * back. Every direction and speed control goes through sendViaBluetooth, which writes to the
 * shared socket field. Commands therefore reach a car only after the connect thread has set and
 * connected that socket. Disconnecting, by button or on destroy, closes the socket and restores
 * the connect layout.
 */
package com.alnetor.minirobot

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.alnetor.minirobot.databinding.ActivityMainBinding
import java.util.UUID
import java.util.concurrent.Executors

class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    private lateinit var mBluetoothAdapter: BluetoothAdapter
    /**
     * Set from the socket's creation in a connect attempt, so that a disconnect can cancel the
     * attempt, and written to only once connected. It is cleared at the start of each connect
     * attempt, when an attempt fails and after a disconnect. The connect thread writes it and the
     * UI thread reads it.
     */
    private var mBluetoothSocket: BluetoothSocket? = null
    /**
     * Holds either "4w" or "sr". The connect buttons set it, and it is read only when a left or
     * right press ends, to pick the release command.
     */
    private var carType: String = "4w"
    /** The Bluetooth enable request, while it waits for the connect permission that it needs. */
    private var pendingEnableLauncher: ActivityResultLauncher<Intent>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // On Android 12 and later the answer arrives later in onRequestPermissionsResult, so the
        // rest of onCreate runs without waiting for it, except the Bluetooth enable request.
        checkPermission()

        val bluetoothManager: BluetoothManager = getSystemService(BLUETOOTH_SERVICE) as BluetoothManager
        mBluetoothAdapter = bluetoothManager.adapter
        if (!mBluetoothAdapter.isEnabled) {
            // The launcher is registered inside onCreate because result launchers must be
            // registered before the activity starts. Only a declined or cancelled enable request
            // closes the screen.
            val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                if (it.resultCode != RESULT_OK) {
                    Toast.makeText(this, resources.getString(R.string.msg1), Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
            // On Android 12 and later the request throws without the connect permission, so until
            // that is granted it waits for onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                resultLauncher.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
            } else {
                pendingEnableLauncher = resultLauncher
            }
        }

        // The connect buttons differ only in device address and car type. Each one switches to the
        // connected layout before the background connect finishes, and bluetoothConnect switches
        // back if the connect fails.
        binding.connectGreenId.setOnClickListener {
            bluetoothConnect("00:25:00:00:15:EE")
            carType = "4w"
            binding.carTypeId.setImageResource(R.drawable.car_4w)
            binding.carTypeId.visibility = View.VISIBLE
            binding.connectLayerId.visibility = View.GONE
            binding.disconnectedId.visibility = View.VISIBLE
        }

        binding.connectRedId.setOnClickListener {
            bluetoothConnect("00:25:00:00:11:5B")
            carType = "sr"
            binding.carTypeId.setImageResource(R.drawable.car_sr)
            binding.carTypeId.visibility = View.VISIBLE
            binding.connectLayerId.visibility = View.GONE
            binding.disconnectedId.visibility = View.VISIBLE
        }

        binding.connectBlueId.setOnClickListener {
            bluetoothConnect("00:19:10:09:35:62")
            carType = "4w"
            binding.carTypeId.setImageResource(R.drawable.car_4w)
            binding.carTypeId.visibility = View.VISIBLE
            binding.connectLayerId.visibility = View.GONE
            binding.disconnectedId.visibility = View.VISIBLE
        }

        binding.connectPinkId.setOnClickListener {
            bluetoothConnect("00:25:00:00:0C:E6")
            carType = "sr"
            binding.carTypeId.setImageResource(R.drawable.car_sr)
            binding.carTypeId.visibility = View.VISIBLE
            binding.connectLayerId.visibility = View.GONE
            binding.disconnectedId.visibility = View.VISIBLE
        }

        binding.connectBlackId.setOnClickListener {
            bluetoothConnect("35:53:17:04:17:4F")
            carType = "sr"
            binding.carTypeId.setImageResource(R.drawable.car_sr)
            binding.carTypeId.visibility = View.VISIBLE
            binding.connectLayerId.visibility = View.GONE
            binding.disconnectedId.visibility = View.VISIBLE
        }

        // disconnect restores the connect layout only when a socket exists, but the car image is
        // hidden either way.
        binding.disconnectedId.setOnClickListener {
            disconnect()
            binding.carTypeId.visibility = View.GONE
        }

        // A press sends a move command and a release sends a stop, with the pressed image shown in
        // between. Returning false leaves the event to the button's own touch handling.
        binding.upButton.setOnTouchListener { view, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    binding.upButton.background = resources.getDrawable(R.drawable.up_button_1, null)
                    sendViaBluetooth("F;")
                }
                MotionEvent.ACTION_UP -> {
                    binding.upButton.background = resources.getDrawable(R.drawable.up_button_0, null)
                    sendViaBluetooth("nop;nop;")
                }
            }
            return@setOnTouchListener false
        }

        binding.downButton.setOnTouchListener { view, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    binding.downButton.background = resources.getDrawable(R.drawable.down_button_1, null)
                    sendViaBluetooth("B;")
                }
                MotionEvent.ACTION_UP -> {
                    binding.downButton.background = resources.getDrawable(R.drawable.down_button_0, null)
                    sendViaBluetooth("nop;nop;")
                }
            }
            return@setOnTouchListener false
        }

        binding.rightButton.setOnTouchListener { view, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    binding.rightButton.background = resources.getDrawable(R.drawable.right_button_1, null)
                    sendViaBluetooth("R;")
                }
                MotionEvent.ACTION_UP -> {
                    binding.rightButton.background = resources.getDrawable(R.drawable.right_button_0, null)
                    // The release command depends on the car type: a "4w" car gets the same stop
                    // as forward and back, while an "sr" car gets "C;C;".
                    if (carType == "4w") sendViaBluetooth("nop;nop;") else sendViaBluetooth("C;C;")
                }
            }
            return@setOnTouchListener false
        }

        binding.leftButton.setOnTouchListener { view, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    binding.leftButton.background = resources.getDrawable(R.drawable.left_button_1, null)
                    sendViaBluetooth("L;")
                }
                MotionEvent.ACTION_UP -> {
                    binding.leftButton.background = resources.getDrawable(R.drawable.left_button_0, null)
                    if (carType == "4w") sendViaBluetooth("nop;nop;") else sendViaBluetooth("C;C;")
                }
            }
            return@setOnTouchListener false
        }

        // Speed steps stay within 1 to 10, and the new value is sent with its prefix. For example,
        // 10 becomes 11, is clamped back to 10, and "fb;10;" is sent again.
        binding.incFB.setOnClickListener {
            var value = binding.fbValueId.text.toString().toInt()
            value += 1
            if (value > 10) value = 10
            binding.fbValueId.setText(value.toString())
            sendViaBluetooth("fb;$value;")
        }

        binding.decFB.setOnClickListener {
            var value = binding.fbValueId.text.toString().toInt()
            value -= 1
            // From 1, the step gives 0, which is raised back to 1, so "fb;1;" is sent.
            if (value < 1) value = 1
            binding.fbValueId.setText(value.toString())
            sendViaBluetooth("fb;$value;")
        }

        // Uses the same 1 to 10 clamping as the forward/back speed, but the value is tagged "rl".
        binding.incRL.setOnClickListener {
            var value = binding.rlValueId.text.toString().toInt()
            value += 1
            if (value > 10) value = 10
            binding.rlValueId.setText(value.toString())
            sendViaBluetooth("rl;$value;")
        }

        binding.decRL.setOnClickListener {
            var value = binding.rlValueId.text.toString().toInt()
            value -= 1
            if (value < 1) value = 1
            binding.rlValueId.setText(value.toString())
            sendViaBluetooth("rl;$value;")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes any open link so the car does not stay connected after the screen goes away.
        disconnect()
    }

    private fun checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val connectResult = ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT)
            val scanResult = ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN)
            // If either permission is missing, both are requested together under code 100. Below
            // Android 12 nothing is requested here.
            if (connectResult != PackageManager.PERMISSION_GRANTED || scanResult != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.BLUETOOTH_SCAN
                    ),
                    100
                )
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // A cancelled request delivers empty results and counts as denied
        if (requestCode == 100 && (grantResults.size < 2 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED)) {
            // If either of the two permissions is not granted, the screen shows msg2 and closes.
            Toast.makeText(this, resources.getString(R.string.msg2), Toast.LENGTH_SHORT).show()
            finish()
        } else if (requestCode == 100) {
            pendingEnableLauncher?.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Writes the text's bytes to the open socket. With no connected socket it only shows msg7. A
     * failed write shows msg6 and keeps the socket, so later sends try the same socket again.
     */
    private fun sendViaBluetooth(data: String) {
        if (mBluetoothSocket?.isConnected == true) {
            try {
                mBluetoothSocket!!.outputStream.write(data.toByteArray())
            } catch (e: Exception) {
                Toast.makeText(this, resources.getString(R.string.msg6), Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this, resources.getString(R.string.msg7), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Does nothing when there is no socket. The field is cleared and the layout restored only
     * after close returns, so a close that throws leaves both unchanged.
     */
    private fun disconnect() {
        if (mBluetoothSocket != null) {
            try {
                mBluetoothSocket!!.close()
                mBluetoothSocket = null
                Toast.makeText(this, resources.getString(R.string.msg7), Toast.LENGTH_SHORT).show()
                binding.disconnectedId.visibility = View.GONE
                binding.connectLayerId.visibility = View.VISIBLE
            } catch (e: Exception) {
            }
        }
    }

    private fun bluetoothConnect(deviceAddress: String) {
        // Each attempt runs on a new single-thread executor, because connect blocks until the link
        // is made or fails and must stay off the UI thread.
        Executors.newSingleThreadExecutor().execute {
            try {
                // Commands sent while this attempt is pending go to the no-link branch of
                // sendViaBluetooth, not to the unconnected socket.
                mBluetoothSocket = null
                val bluetoothDevice: BluetoothDevice = mBluetoothAdapter.getRemoteDevice(deviceAddress)
                // Serial Port Profile UUID
                val uuid: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
                mBluetoothSocket = bluetoothDevice.createInsecureRfcommSocketToServiceRecord(uuid)
                // Discovery is cancelled before connecting because an ongoing scan slows the
                // connection down.
                mBluetoothAdapter.cancelDiscovery()
                mBluetoothSocket!!.connect()
            } catch (e: Exception) {
                // Views may be changed only on the UI thread, so the layout rollback is posted
                // there, while the failed socket is closed and the field cleared on this thread.
                runOnUiThread {
                    binding.connectLayerId.visibility = View.VISIBLE
                    binding.disconnectedId.visibility = View.GONE
                }
                runCatching { mBluetoothSocket?.close() }
                mBluetoothSocket = null
            }
        }
    }
}
